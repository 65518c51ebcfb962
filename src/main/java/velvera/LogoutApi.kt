/*
 * Sends an empty-bodied POST to the logout endpoint through the authenticated execution path and
 * maps the response to a result that carries no value.
 */
package velvera

import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

internal class LogoutApi(
    private val accountHttpClient: ApiConfig,
) {
    fun logout(): AccountResult<Unit> {
        val request = Request.Builder()
            .url("${accountHttpClient.baseUrl}/logout")
            .post(ByteArray(0).toRequestBody())
            .build()

        return accountHttpClient.executeAuthenticated(request, ::readLogoutResponse)
    }

    companion object {
        fun readLogoutResponse(response: Response): AccountResult<Unit> {
            return response.toUnitResult()
        }
    }
}
