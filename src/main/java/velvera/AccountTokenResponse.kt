/*
 * Holds a token reply from the account endpoints, parsed from JSON and convertible to the form the
 * profile store keeps.
 */
package velvera

import org.json.JSONObject

data class AccountTokenResponse(
    val userId: String,
    val accessToken: String,
    val refreshToken: String,
    val expiryMs: Long,
    val expiresInMs: Long,
    val tokenType: String,
) {
    companion object {
        /**
         * Malformed JSON or a missing key makes JSONObject or its getters throw JSONException; no
         * field is defaulted. The key expiry fills expiryMs and expires_in fills expiresInMs.
         */
        fun fromJson(stringifiedJson: String): AccountTokenResponse {
            val jsonObj = JSONObject(stringifiedJson)
            return AccountTokenResponse(
                userId = jsonObj.getString("user_id"),
                accessToken = jsonObj.getString("access_token"),
                refreshToken = jsonObj.getString("refresh_token"),
                expiryMs = jsonObj.getLong("expiry"),
                expiresInMs = jsonObj.getLong("expires_in"),
                tokenType = jsonObj.getString("token_type"),
            )
        }
    }

    /**
     * Copies all six fields one to one by name.
     */
    fun toAccountToken(): StoredAccountToken {
        return StoredAccountToken(
            accessToken = accessToken,
            refreshToken = refreshToken,
            expiresInMs = expiresInMs,
            expiryMs = expiryMs,
            userId = userId,
            tokenType = tokenType,
        )
    }
}
