/*
 * Resolves an A/B test variation for a key, first from the repository and otherwise by posting the
 * installation id and key as JSON to the A/B test service, with app key, version and device type
 * headers. The HTTP call runs asynchronously through the shared OkHttp client. Every asynchronous
 * outcome goes through postResult to the main thread, whether it is a server value, a rejected
 * value or a failure that falls back to the caller's default. There, ResolvedAbTestRunnable saves
 * the outcome to the store and notifies the callback. Because fallbacks are saved too, a later
 * call for the same key is answered from the store without a request.
 */
package com.ralvalor.sdk.abtestkit;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ralvalor.sdk.basekit.Precondition;
import com.ralvalor.sdk.basekit.device_type.MobileService;
import com.ralvalor.sdk.plumbing.network.NetworkPlumbing;

import dravario.AbTestAppInfo;
import dravario.AbTestRepository;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementation which calls the A/B Test API to resolve the value.
 *
 * Resolved values are stored by A/B Test Key.
 */
public class NetworkAbTestResolver implements AbTestResolver {

    public static final String LOG_TAG = "AbTestResolverNetwork";

    /**
     * The %s is filled with the project id, and the dev format is chosen when appInfo reports a
     * non-production build.
     */
    public static final String DEV_URL_FORMAT =
            "https://dev-dot-abtesting-dot-%s.appspot.com/v1";
    public static final String URL_FORMAT =
            "https://abtesting-dot-%s.appspot.com/v1";
    public static final String INSTALLATION_ID_KEY = "installation_id";
    public static final String ABTEST_KEY_KEY = "abtest_key";
    public static final String RESPONSE_KEY_FIELD = "key";

    public static final String APP_VERSION_HEADER = "X-App-Version";
    public static final String APP_KEY_HEADER = "X-App-Key";
    public static final String DEVICE_TYPE_HEADER = "X-Device-Type";

    public static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");

    /**
     * OkHttp runs enqueued callbacks on its own threads, which is why results are posted again
     * through mainHandler.
     */
    public final OkHttpClient httpClient = NetworkPlumbing.INSTANCE.getSharedOkHttpClient();
    public final AbTestRepository store;
    public final AbTestAppInfo appInfo;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final String baseUrl;

    public NetworkAbTestResolver(AbTestRepository store, AbTestAppInfo appInfo) {
        Precondition.checkNotNull(store);
        Precondition.checkNotNull(appInfo);
        this.store = store;
        this.appInfo = appInfo;
        // Fixed at construction, so the environment does not change for the lifetime of this
        // resolver.
        baseUrl = appInfo.isProduction() ? String.format(URL_FORMAT, appInfo.getProjectId()) :
                String.format(DEV_URL_FORMAT, appInfo.getProjectId());
    }

    public final void addHeaders(Request.Builder builder, AbTestAppInfo appInfo) {
        Map<String, String> headers = buildHeaders(appInfo);
        for (Map.Entry<String, String> entrySet : headers.entrySet()) {
            builder.addHeader(entrySet.getKey(), entrySet.getValue());
        }
    }

    public final Map<String, String> buildHeaders(AbTestAppInfo appInfo) {
        Map<String, String> headers = new HashMap<>();
        headers.put(APP_KEY_HEADER, appInfo.getAppKey());
        headers.put(APP_VERSION_HEADER, appInfo.getAppVersion());
        // The device type reads the resolver's own appInfo rather than the argument: "hms" for
        // MobileService.HMS and "android" for every other service.
        headers.put(DEVICE_TYPE_HEADER, this.appInfo.getMobileService() == MobileService.HMS?"hms":"android");
        return headers;
    }

    /**
     * Build the body of the request to the API
     *
     * @param consentDeviceId the installation id
     * @param key             the key associated with the ab test
     * @return http body request
     */
    public final String buildRequestBody(String consentDeviceId, String key) {
        try {
            JSONObject jsonObject = new JSONObject();
            // Produces {"installation_id": id, "abtest_key": key}, and the request body carries
            // nothing else.
            jsonObject.put(INSTALLATION_ID_KEY, consentDeviceId);
            jsonObject.put(ABTEST_KEY_KEY, key);
            return jsonObject.toString();
        } catch (JSONException e) {
            throw new IllegalStateException("Error when generate ab test body request");
        }
    }

    public final void postResult(final String abTestKey, final String value,
                                 boolean local, Callback listener) {
        // Goes through the main-thread handler, so saving to the store and the callback happen on
        // the main thread even when called from an OkHttp thread.
        mainHandler.post(new ResolvedAbTestRunnable(
                this, abTestKey, value, local, listener));
    }

    public final void reportInternalError(final Exception error,
                                          final Callback abTestListener) {
        // Does nothing when there is no listener.
        if (abTestListener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    abTestListener.onInternalError(error);
                }
            });
        }
    }

    public final void handleResponse(Response response,
                                     final String abTestKey,
                                     final String unresolvedValue,
                                     VariationValidator variationValidator,
                                     Callback abTestListener) {
        try {
            // Reading the body string consumes the response; any failure here or below, such as
            // non-JSON text or a missing "key" field, lands in the catch block.
            String bodyString = response.body().string();
            JSONObject jsonObject = new JSONObject(bodyString);
            String value = jsonObject.getString(RESPONSE_KEY_FIELD);
            // Without a validator, any server value is accepted as non-local, while a rejected
            // value is replaced by the caller's default marked local. For example, if the server
            // returns "B" and the validator accepts only "A", the default is saved with local set
            // to true.
            if (variationValidator == null || variationValidator.validate(value)) {
                postResult(abTestKey, value, false, abTestListener);
            } else {
                postResult(abTestKey, unresolvedValue, true, abTestListener);
            }
        } catch (Exception ex) {
            // The error is posted before the fallback result to the same main-thread handler, so
            // the listener sees onInternalError first.
            reportInternalError(new IllegalStateException("Failed to parser server response.", ex),
                    abTestListener);
            postResult(abTestKey, unresolvedValue, true, abTestListener);
        }
    }

    @Override
    public void clean() {
        store.clean();
    }

    @Override
    public List<AbTest> getAllResolvedAbTest() {
        return store.getAllTests();
    }

    @Override
    public AbTest getResolvedAbTest(String abTestKey) {
        // Unlike resolveValue, a miss here returns the control variation marked local, without
        // saving it or making a request.
        Precondition.checkNotNull(abTestKey);
        AbTest storedValue = store.getTest(abTestKey);
        if (null != storedValue) {
            return storedValue;
        }
        return new AbTest(abTestKey, AbTest.CONTROL_VARIATION, true);
    }

    @Override
    public void resolveValue(final String key,
                             final String defaultVariation,
                             final VariationValidator variationValidator,
                             final Callback abTestListener) {
        Precondition.checkNotNull(key);
        Precondition.checkNotNull(defaultVariation);
        AbTest storedAbTest = store.getTest(key);
        // A stored test is delivered synchronously on the calling thread, not through the main
        // handler, so the callback thread depends on which path is taken.
        if (null != storedAbTest) {
            if (abTestListener != null) {
                abTestListener.onVariationResolved(storedAbTest);
            }
            return;
        }

        // Send a request to the server if no stored value
        String deviceId = appInfo.getInstallationId();
        final String requestBody = buildRequestBody(deviceId, key);
        RequestBody body = RequestBody.create(JSON_MEDIA_TYPE, requestBody);

        Request.Builder builder = new Request.Builder().url(baseUrl).post(body);
        addHeaders(builder, appInfo);
        Request request = builder.build();

        okhttp3.Callback callBack = new okhttp3.Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                // Network failures fall back to the default variation marked local, and no
                // onInternalError is reported on this path.
                Log.d(NetworkAbTestResolver.LOG_TAG, "AB-test call failed, error : " + e.getMessage());
                postResult(key, defaultVariation, true, abTestListener);
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (response.isSuccessful()) {
                    handleResponse(response, key, defaultVariation, variationValidator, abTestListener);
                } else {
                    Log.d(NetworkAbTestResolver.LOG_TAG, "AB-test call failed. Code: " + response.code() + " Url: " + baseUrl + " Body: " + requestBody);
                    // Closed explicitly because the body is not read on this path; the successful
                    // path consumes it in handleResponse.
                    response.close();
                    postResult(key, defaultVariation, true, abTestListener);
                }
            }
        };
        // Returns immediately, and the callback runs later on an OkHttp thread.
        httpClient.newCall(request).enqueue(callBack);
    }
}
