/*
 * Asks the service to send a password-reset mail. It POSTs the app id and the email through the
 * plain client, not the authenticated one.
 */
package velvera

import com.ralvalor.sdk.accountkit2.AccountConfig
import okhttp3.Request
import okhttp3.Response
import org.json.JSONObject

internal class PasswordResetApi(
    private val accountConfig: AccountConfig,
    private val accountHttpClient: ApiConfig
) {
    fun requestPasswordReset(email: String): AccountResult<Unit> {
        val body = buildJsonBody { writePasswordResetBody(email) }
        val request = Request.Builder()
            .url("${accountHttpClient.baseUrl}/mail/reset-password/request")
            .post(body)
            .build()
        // On success the result is Unit, since the body is ignored; on failure it is an ApiError.
        return accountHttpClient.executeRaw(request, ::parseResponse)
    }

    private fun JSONObject.writePasswordResetBody(email: String) {
        // The app is identified by accountConfig's app id, which is sent as "app_key".
        put("app_key", accountConfig.app.appId)
        put("email", email)
    }

    private companion object {
        private fun parseResponse(response: Response): AccountResult<Unit> {
            return response.toUnitResult()
        }
    }
}
