/*
 * Exchanges a refresh token for new tokens by POSTing {"refresh_token": ...} to /token/refresh
 * through the plain client, since the caller has no valid access token yet.
 */
package velvera

import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody
import org.json.JSONObject

internal class TokenRefreshApi(
    private val accountHttpClient: ApiConfig
) {
    fun requestRefresh(refreshToken: String):
        AccountResult<AccountTokenResponse> {
        val body = buildJsonBody { writeRefreshTokenBody(refreshToken) }
        val request = Request.Builder()
            .url("${accountHttpClient.baseUrl}/token/refresh")
            .post(body)
            .build()

        return accountHttpClient.executeRaw(request, ::parseResponse)
    }

    private companion object {
        private fun JSONObject.writeRefreshTokenBody(refreshToken: String) {
            put("refresh_token", refreshToken)
        }

        private fun parseResponse(response: Response):
            AccountResult<AccountTokenResponse> {
            // Only 2xx bodies reach parseToken; other statuses become an ApiError.
            return response.toResult(::parseToken)
        }

        private fun parseToken(body: ResponseBody): AccountTokenResponse {
            // If AccountTokenResponse.fromJson throws, execute2 catches it and returns an UNKNOWN
            // ApiError.
            return AccountTokenResponse.fromJson(body.string())
        }
    }
}
