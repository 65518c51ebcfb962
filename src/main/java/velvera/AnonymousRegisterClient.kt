/*
 * Registers the device anonymously by posting its installation, app and language details to
 * /anonymous/register, then parsing the reply into an AccountTokenResponse.
 */
package velvera

import com.ralvalor.sdk.accountkit2.AccountConfig
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody
import org.json.JSONObject

class AnonymousRegisterClient(
    private val accountConfig: AccountConfig,
    private val accountHttpClient: ApiConfig,
) {
    fun registerAnonymous(): AccountResult<AccountTokenResponse> {
        val body = buildJsonBody { addDeviceParams(this) }
        // Sent with executeRaw, as in ConnectionCodeClient. The delete and push-token clients use
        // executeAuthenticated instead.
        val request = Request.Builder().url(accountHttpClient.baseUrl + "/anonymous/register").post(body).build()
        return accountHttpClient.executeRaw(request) { parseResponse(it) }
    }

    private fun addDeviceParams(json: JSONObject) {
        json.put("installation_id", accountConfig.app.installationId)
        json.put("app_key", accountConfig.app.appId)
        // The device type is fixed as android; the other three fields come from accountConfig.
        json.put("device_type", "android")
        json.put("device_language", accountConfig.languageTag)
    }

    companion object {
        fun parseResponse(response: Response): AccountResult<AccountTokenResponse> =
            response.toResult { parseAccountToken(it) }

        /**
         * Reads the whole body as one string; a body that fromJson cannot parse makes this throw.
         */
        fun parseAccountToken(body: ResponseBody): AccountTokenResponse =
            AccountTokenResponse.fromJson(body.string())
    }
}
