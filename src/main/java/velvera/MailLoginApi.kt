/*
 * Logs a user in with email and password. It builds a JSON body with the app and device
 * identifiers and posts it to the mail login endpoint through the raw execution path. A successful
 * body is parsed into an AccountTokenResponse.
 */
package velvera

import com.ralvalor.sdk.accountkit2.AccountConfig
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody

internal class MailLoginApi(
    private val accountConfig: AccountConfig,
    private val accountHttpClient: ApiConfig,
) {
    fun loginWithEmail(email: String, password: String): AccountResult<AccountTokenResponse> {
        val requestBody = buildJsonBody {
            this.put("app_key", accountConfig.app.appId)
            this.put("device_type", "android")
            this.put("device_language", accountConfig.languageTag)
            this.put("installation_id", accountConfig.app.installationId)
            this.put("email", email)
            this.put("password", password)
        }

        val request = Request.Builder()
            .url("${accountHttpClient.baseUrl}/mail/login")
            .post(requestBody)
            .build()

        return accountHttpClient.executeRaw(request, ::readLoginResponse)
    }

    companion object {
        /**
         * This lives in the companion, so the response mapping needs no instance; loginWithEmail
         * passes it to executeRaw as a function reference.
         */
        fun readLoginResponse(response: Response): AccountResult<AccountTokenResponse> {
            return response.toResult(::parseAccountToken)
        }

        private fun parseAccountToken(body: ResponseBody) = AccountTokenResponse.fromJson(body.string())
    }
}
