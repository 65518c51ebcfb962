/*
 * Persists one StoredAccountToken as a JSON string under a single SharedPreferences key, and
 * notifies registered listeners whenever the token is set or cleared. Each read parses the stored
 * string again, with no in-memory copy, and turns a missing or unreadable entry into null. The
 * SharedPreferences instance is lazy, so it is first opened by the first read, write or clear.
 */
package velvera

import android.content.SharedPreferences
import org.json.JSONObject

class SharedPreferencesAccountTokenStore(
    private val sharedPreferences: Lazy<SharedPreferences>,
) : ProfileStore {

    /**
     * Guarded by its own monitor in addListener, removeListener and notifyListeners.
     */
    private val listeners = mutableListOf<ProfileStore.ProfileListener>()

    override fun getProfile(): StoredAccountToken? {
        val cachedPayload = sharedPreferences.value.getString(ACCOUNT_TOKEN_KEY, null)
        return parseAccountToken(cachedPayload)
    }

    override fun addListener(listener: ProfileStore.ProfileListener) {
        synchronized(listeners) {
            if (!listeners.contains(listener)) {
                listeners.add(listener)
            }
        }
    }

    override fun removeListener(listener: ProfileStore.ProfileListener) {
        synchronized(listeners) {
            listeners.remove(listener)
        }
    }

    override fun setProfile(accountToken: StoredAccountToken) {
        val serialized = toJson(accountToken)
        // commit() blocks until the write finishes, and listeners are told only after it returns.
        sharedPreferences.value.edit().putString(ACCOUNT_TOKEN_KEY, serialized).commit()
        notifyListeners(accountToken)
    }

    override fun clear() {
        sharedPreferences.value.edit().remove(ACCOUNT_TOKEN_KEY).commit()
        // Listeners receive null to signal that no profile is stored.
        notifyListeners(null)
    }

    private fun notifyListeners(accountToken: StoredAccountToken?) {
        // The list is iterated as a snapshot taken under the lock, and listeners are called
        // outside it. A listener that adds or removes listeners cannot disturb the loop.
        val snapshot = synchronized(listeners) { listeners.toList() }
        for (listener in snapshot) {
            listener.onProfileChanged(accountToken)
        }
    }

    /**
     * The stored keys carry _ms suffixes and differ from the server's expiry and expires_in keys,
     * so only parseAccountToken reads this format.
     */
    private fun toJson(accountToken: StoredAccountToken): String {
        val json = JSONObject().apply {
            put("access_token", accountToken.accessToken)
            put("refresh_token", accountToken.refreshToken)
            put("expires_in_ms", accountToken.expiresInMs)
            put("expiry_ms", accountToken.expiryMs)
            put("user_id", accountToken.userId)
            put("token_type", accountToken.tokenType)
        }
        return json.toString()
    }

    private fun parseAccountToken(json: String?): StoredAccountToken? {
        if (json == null) return null
        return try {
            val jsonObject = JSONObject(json)
            StoredAccountToken(
                accessToken = jsonObject.getString("access_token"),
                refreshToken = jsonObject.getString("refresh_token"),
                expiresInMs = jsonObject.getLong("expires_in_ms"),
                expiryMs = jsonObject.getLong("expiry_ms"),
                userId = jsonObject.getString("user_id"),
                tokenType = jsonObject.getString("token_type"),
            )
        } catch (_: Exception) {
            // Any failure, such as corrupt text or a missing key, is reported as no profile
            // instead of being thrown. The bad entry stays stored until the next setProfile or
            // clear.
            null
        }
    }

    companion object {
        private const val ACCOUNT_TOKEN_KEY = "account2kit.account_token.1"
    }
}
