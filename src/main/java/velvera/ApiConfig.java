/*
 * Supplies HTTP settings for the account service: a plain and an authenticated OkHttp client and a
 * base URL. The nested ApiUrls holder exposes the two environment URLs and a JSON media type as
 * constants, and the interface re-exports them.
 */
package velvera;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;

public interface ApiConfig {
    String devUrl = "https://dev.account.service.example";
    String prodUrl = "https://prod.account.service.example";
    ApiUrls Companion = ApiUrls.instance;
    MediaType jsonMediaType = ApiUrls.jsonMediaType;

    OkHttpClient getHttpClient();

    String getBaseUrl();

    OkHttpClient getAuthHttpClient();

    public static final class ApiUrls {
        public static final ApiUrls instance = new ApiUrls();
        public static final String devUrl = "https://dev.account.service.example";
        public static final String prodUrl = "https://prod.account.service.example";
        /**
         * Parsed once, when the class loads, through the OkHttp MediaType companion: JSON with a
         * UTF-8 charset.
         */
        public static final MediaType jsonMediaType = MediaType.Companion.get("application/json; charset=utf-8");

        public final MediaType getJsonMediaType() {
            return jsonMediaType;
        }
    }
}
