/*
 * Immutable record of an account's access and refresh tokens, expiry values, user id and token
 * type.
 */
package velvera

data class StoredAccountToken(
    val accessToken: String,
    val refreshToken: String,
    val expiresInMs: Long,
    val expiryMs: Long,
    val userId: String,
    val tokenType: String,
)
