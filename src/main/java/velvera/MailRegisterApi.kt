/*
 * Registers an account with email and password. It sends the same app and device fields as the
 * mail login call to the register endpoint and parses the reply into an AccountTokenResponse.
 */
package velvera

import com.ralvalor.sdk.accountkit2.AccountConfig
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody

internal class MailRegisterApi(
    private val accountConfig: AccountConfig,
    private val accountHttpClient: ApiConfig,
) {
    fun registerWithEmail(
        email: String,
        password: String,
        accessToken: String? = null,
    ): AccountResult<AccountTokenResponse> {
        val requestBody = buildJsonBody {
            this.put("app_key", accountConfig.app.appId)
            this.put("device_type", "android")
            this.put("device_language", accountConfig.languageTag)
            this.put("installation_id", accountConfig.app.installationId)
            this.put("email", email)
            this.put("password", password)
            // When no token is given, the access_token key is left out of the body entirely rather
            // than sent as null.
            if (accessToken != null) {
                this.put("access_token", accessToken)
            }
        }

        val request = Request.Builder()
            .url("${accountHttpClient.baseUrl}/mail/register")
            .post(requestBody)
            .build()

        return accountHttpClient.executeRaw(request, ::readRegisterResponse)
    }

    companion object {
        fun readRegisterResponse(response: Response): AccountResult<AccountTokenResponse> {
            return response.toResult(::parseAccountToken)
        }

        private fun parseAccountToken(body: ResponseBody) = AccountTokenResponse.fromJson(body.string())
    }
}
