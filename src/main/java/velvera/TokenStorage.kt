/*
 * Reads the refresh token kept by the first version from the v1 preferences, until invalidate
 * marks it cleared in the current preferences. The token itself is never deleted.
 */
package velvera

import android.content.SharedPreferences

internal class TokenStorage(
    private val v1SharedPreferences: Lazy<SharedPreferences>,
    private val sharedPreferences: Lazy<SharedPreferences>
) : AccountIdentity {
    override fun getIdentifier(): String? {
        // Once the flag is set, null is returned even though the v1 token still exists.
        if (sharedPreferences.value.getBoolean(V1_CLEARED_KEY, false)) {
            return null
        }
        return v1SharedPreferences.value.getString(REFRESH_TOKEN_KEY, null)
    }

    override fun invalidate() {
        // commit writes synchronously, so the flag is stored before invalidate returns.
        sharedPreferences.value.edit().putBoolean(V1_CLEARED_KEY, true).commit()
    }

    companion object {
        const val REFRESH_TOKEN_KEY = "refresh_token"
        const val V1_CLEARED_KEY = "refresh_token_v1_cleared"
    }
}
