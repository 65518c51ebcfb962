/*
 * Trades a refresh token from the first version for current tokens by POSTing {"refresh_token":
 * ...} to /migrate through the plain client.
 */
package velvera

import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody
import org.json.JSONObject

internal class V1MigrationApi(
    private val accountHttpClient: ApiConfig,
) {
    fun migrateFromV1(refreshTokenV1: String):
        AccountResult<AccountTokenResponse> {
        val body = buildJsonBody { writeRefreshTokenBody(refreshTokenV1) }

        val request = Request.Builder()
            .url("${accountHttpClient.baseUrl}/migrate")
            .post(body)
            .build()

        // A 2xx body is parsed into AccountTokenResponse. Other statuses become an ApiError
        // carrying the service's kind and message.
        return accountHttpClient.executeRaw(request, ::parseResponse)
    }

    private companion object {
        private fun JSONObject.writeRefreshTokenBody(refreshToken: String) {
            put("refresh_token", refreshToken)
        }

        private fun parseResponse(response: Response):
            AccountResult<AccountTokenResponse> {
            return response.toResult(::parseToken)
        }

        private fun parseToken(body: ResponseBody): AccountTokenResponse {
            // A parse failure thrown here is caught by execute2 and turned into an UNKNOWN
            // ApiError.
            return AccountTokenResponse.fromJson(body.string())
        }
    }
}
