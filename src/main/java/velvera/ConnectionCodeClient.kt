/*
 * Exchanges a connection code for account tokens by posting the device details plus the code to
 * /connection-code/submit.
 */
package velvera

import com.ralvalor.sdk.accountkit2.AccountConfig
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.ResponseBody
import org.json.JSONObject

class ConnectionCodeClient(
    private val accountConfig: AccountConfig,
    private val accountHttpClient: ApiConfig,
) {
    /**
     * The same device fields as anonymous registration plus "code". The body is built directly
     * here rather than through buildJsonBody. Example: {"app_key":…, "device_type":"android", …,
     * "code":"123456"}.
     */
    fun submitConnectionCode(accessCode: String): AccountResult<AccountTokenResponse> {
        val json = JSONObject().apply {
            put("app_key", accountConfig.app.appId)
            put("device_type", "android")
            put("device_language", accountConfig.languageTag)
            put("installation_id", accountConfig.app.installationId)
            put("code", accessCode)
        }.toString()
        // The compact JSON text from toString is sent with ApiConfig.jsonMediaType.
        val body = json.toRequestBody(ApiConfig.jsonMediaType)
        val request = Request.Builder().url(accountHttpClient.baseUrl + "/connection-code/submit").post(body).build()
        // Goes through executeRaw, as anonymous registration does, and is parsed the same way, so
        // both calls yield the same AccountTokenResponse shape.
        return accountHttpClient.executeRaw(request) { parseResponse(it) }
    }

    companion object {
        fun parseResponse(response: Response): AccountResult<AccountTokenResponse> =
            response.toResult { parseAccountToken(it) }

        /**
         * Same as AnonymousRegisterClient.parseAccountToken; a malformed body makes fromJson
         * throw.
         */
        fun parseAccountToken(body: ResponseBody): AccountTokenResponse =
            AccountTokenResponse.fromJson(body.string())
    }
}
