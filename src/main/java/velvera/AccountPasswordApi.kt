/*
 * Changes the user's password with an authenticated PUT to the mail password endpoint. It sends
 * the app, device and installation details along with the old and new passwords, and it reduces
 * the response to a result with no payload.
 */
package velvera

import com.ralvalor.sdk.accountkit2.AccountConfig
import okhttp3.Request

internal class AccountPasswordApi(
    private val accountConfig: AccountConfig,
    private val accountHttpClient: ApiConfig,
) {
    fun changePassword(
        oldPassword: String,
        newPassword: String,
    ): AccountResult<Unit> {
        val body = buildJsonBody {
            put("app_key", accountConfig.app.appId)
            put("device_type", "android")
            put("device_language", accountConfig.languageTag)
            put("installation_id", accountConfig.app.installationId)
            put("old_password", oldPassword)
            put("password", newPassword)
        }
        // The path is appended to baseUrl as it stands, so a baseUrl that ends in a slash gives a
        // double slash.
        val request = Request.Builder()
            .url(accountHttpClient.baseUrl + "/mail/password")
            .put(body)
            .build()

        return accountHttpClient.executeAuthenticated(request) { response -> response.toUnitResult() }
    }
}
