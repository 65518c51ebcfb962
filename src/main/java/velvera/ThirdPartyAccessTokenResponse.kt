/*
 * Turns a third-party sign-in answer into one token record. The answer comes either as a JSON body
 * or as the query parameters of a redirect URL. The record holds either a full token set or a
 * conflict with a connection code. Fields that don't apply hold empty strings or zero, and only
 * token fields carry over to StoredAccountToken.
 */
package velvera

import org.json.JSONObject

data class ThirdPartyAccessTokenResponse(
    val accessToken: String,
    val conflict: Boolean,
    val connectionCode: String,
    val expiryMs: Long,
    val expiresInMs: Long,
    val refreshToken: String,
    val tokenType: String,
    val userId: String,
) {
    /**
     * Drops conflict and connectionCode, so a conflict record yields empty token strings.
     */
    fun toAccessTokenInfo(): StoredAccountToken = StoredAccountToken(
        accessToken = accessToken,
        refreshToken = refreshToken,
        expiresInMs = expiresInMs,
        expiryMs = expiryMs,
        userId = userId,
        tokenType = tokenType,
    )

    companion object {
        fun parse(stringifiedJson: String): ThirdPartyAccessTokenResponse {
            val json = JSONObject(stringifiedJson)
            // optBoolean gives false when the key is missing, so an absent flag takes the token
            // branch, where getString or getLong throws JSONException for any missing field.
            return if (json.optBoolean("conflict")) {
                // A conflict must still carry expiry, expires_in and user_id.
                ThirdPartyAccessTokenResponse(
                    accessToken = "",
                    conflict = true,
                    connectionCode = json.getString("connection_code"),
                    expiryMs = json.getLong("expiry"),
                    expiresInMs = json.getLong("expires_in"),
                    refreshToken = "",
                    tokenType = "",
                    userId = json.getString("user_id"),
                )
            } else {
                ThirdPartyAccessTokenResponse(
                    accessToken = json.getString("access_token"),
                    conflict = false,
                    connectionCode = "",
                    expiryMs = json.getLong("expiry"),
                    expiresInMs = json.getLong("expires_in"),
                    refreshToken = json.getString("refresh_token"),
                    tokenType = json.getString("token_type"),
                    userId = json.getString("user_id"),
                )
            }
        }

        fun parseRedirectUrl(redirectUrl: String): ThirdPartyAccessTokenResponse {
            // Each pattern takes the first value after its key up to the next & or whitespace,
            // with no percent-decoding; a missing key gives null.
            val accessToken = Regex("(?<=access_token=)([^&\\s]+)")
                .find(redirectUrl)
                ?.value
            val connectionCode = Regex("(?<=connection_code=)([^&\\s]+)")
                .find(redirectUrl)
                ?.value
            val conflict = Regex("(?<=conflict=)([^&\\s]+)")
                .find(redirectUrl)
                ?.value
            val expiry = Regex("(?<=expiry=)([^&\\s]+)")
                .find(redirectUrl)
                ?.value
            val expiresIn = Regex("(?<=expires_in=)([^&\\s]+)")
                .find(redirectUrl)
                ?.value
            val refreshToken = Regex("(?<=refresh_token=)([^&\\s]+)")
                .find(redirectUrl)
                ?.value
            val tokenType = Regex("(?<=token_type=)([^&\\s]+)")
                .find(redirectUrl)
                ?.value
            val userId = Regex("(?<=user_id=)([^&\\s]+)")
                .find(redirectUrl)
                ?.value

            // A conflict redirect carries only the conflict flag and connection code.
            return if (conflict != null && connectionCode != null) {
                // toBoolean is true only for "true" in any case, so conflict=false with a
                // connection code still lands here with conflict false; expiry and user id stay
                // zero and empty, unlike in parse.
                ThirdPartyAccessTokenResponse(
                    accessToken = "",
                    conflict = conflict.toBoolean(),
                    connectionCode = connectionCode,
                    expiryMs = 0,
                    expiresInMs = 0,
                    refreshToken = "",
                    tokenType = "",
                    userId = "",
                )
            } else {
                // Here !! and toLong throw when expiry or expires_in is absent or not numeric, and
                // a missing token string becomes the text "null".
                ThirdPartyAccessTokenResponse(
                    accessToken = accessToken.toString(),
                    conflict = false,
                    connectionCode = "",
                    expiryMs = expiry!!.toLong(),
                    expiresInMs = expiresIn!!.toLong(),
                    refreshToken = refreshToken.toString(),
                    tokenType = tokenType.toString(),
                    userId = userId.toString(),
                )
            }
        }
    }
}
