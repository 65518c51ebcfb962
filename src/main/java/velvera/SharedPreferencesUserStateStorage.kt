/*
 * Stores one account user state as a JSON string in shared preferences and notifies registered
 * listeners on every write. getSession parses the stored string. If it had to make up a state
 * (nothing stored, no identity object, or unreadable data), it writes that state straight back.
 * setSession and clearSession serialize the state, commit it, then call each listener in the order
 * it was added.
 */
package velvera

import android.content.SharedPreferences
import com.ralvalor.sdk.accountkit2.Identity
import java.util.UUID
import org.json.JSONArray
import org.json.JSONObject

/**
 * The preferences sit behind Lazy, so they are first obtained on the first read or write, not at
 * construction.
 */
class SharedPreferencesUserStateStorage(private val sharedPreferences: Lazy<SharedPreferences>) : SessionStore {

    private val listeners = mutableListOf<SessionStore.SessionListener>()

    override fun addListener(listener: SessionStore.SessionListener) {
        synchronized(listeners) {
            // A repeated registration is ignored, so a listener gets one callback per change
            // however often it is added.
            if (!listeners.contains(listener)) {
                listeners.add(listener)
            }
        }
    }

    override fun clearSession() {
        // Replaces the stored state with a freshly created one; listeners are notified as for any
        // other write.
        setSession(AccountUserState.create())
    }

    override fun getSession(): AccountUserState {
        val result = deserialize(sharedPreferences.value.getString(USER_STATE_KEY, null))
        // Persisting the generated state keeps later reads stable: otherwise each read of an entry
        // without an identity would make a new random session id.
        if (result.newlyGenerated) {
            setSession(result.storedUserState)
        }
        return result.storedUserState
    }

    override fun removeListener(listener: SessionStore.SessionListener) {
        synchronized(listeners) {
            listeners.remove(listener)
        }
    }

    override fun setSession(userState: AccountUserState) {
        val newUserStateSerialized = serialize(userState)
        // commit() writes synchronously, so the value is saved before any listener is called.
        sharedPreferences.value.edit().putString(USER_STATE_KEY, newUserStateSerialized).commit()
        notifyListeners(userState)
    }

    private fun notifyListeners(userState: AccountUserState) {
        synchronized(listeners) {
            // Iterates over a copy, so a listener that adds or removes listeners from its callback
            // cannot break the loop; callbacks run while the lock is held.
            listeners.toList().forEach {
                it.onSessionChanged(userState)
            }
        }
    }

    /**
     * deserialize reads back exactly these keys, so renaming one here alone makes stored entries
     * unreadable and they are replaced by fresh states.
     */
    private fun serialize(userState: AccountUserState): String {
        val serializedJson = JSONObject()
        serializedJson.put("status", userState.status)
        serializedJson.put("deletion_count_down_days", userState.deletionCountDownDays)
        JSONObject().let { identityJson ->
            identityJson.put("session_id", userState.identity.sessionId)
            identityJson.put("remote_id", userState.identity.remoteId)
            serializedJson.put("identity", identityJson)
        }
        if (userState.emailInfo != null) {
            JSONObject().let { emailInfoJson ->
                emailInfoJson.put("email", userState.emailInfo.email)
                emailInfoJson.put("is_verified", userState.emailInfo.verified)
                serializedJson.put("email_info", emailInfoJson)
            }
        }
        val thirdPartyProvidersSerialized = userState.providers.map {
            JSONObject().let { providerJson ->
                providerJson.put("provider", it.provider)
                providerJson.put("provider_user_id", it.providerUserId)
                providerJson.put("created_at", it.createdAt)
                providerJson.put("update_at", it.updateAt)
                providerJson
            }
        }
        // Always written, even when empty, because deserialize requires the providers array.
        serializedJson.put("providers", JSONArray(thirdPartyProvidersSerialized))

        return serializedJson.toString()
    }

    private fun deserialize(serialized: String?): DeserializationResult {
        // Nothing stored yet: a new state is created and flagged so getSession saves it.
        if (serialized == null) {
            return DeserializationResult(AccountUserState.create(), true)
        }
        try {
            val serializedJson = JSONObject(serialized)

            val identity: Identity
            val wasNewlyGenerated: Boolean
            if (serializedJson.has("identity")) {
                identity = serializedJson.getJSONObject("identity").let {
                    val sessionId = it.getString("session_id")
                    if (it.has("remote_id")) {
                        val remoteId = it.getString("remote_id")
                        Identity(sessionId, remoteId)
                    } else {
                        Identity(sessionId, null)
                    }
                }
                wasNewlyGenerated = false
            } else {
                // No stored identity: a new session id is generated and the stored user id becomes the remote id
                val userId = serializedJson.getString("user_id")
                // For example, an entry with user_id but no identity becomes Identity(new UUID,
                // user_id) and is flagged so getSession rewrites it with an identity object.
                identity = UUID.randomUUID().toString().let { Identity(it, userId) }
                wasNewlyGenerated = true
            }

            val status = serializedJson.getString("status")
            // These keys are required: getString and getInt throw when one is missing, which lands
            // in the catch below and discards the whole entry.
            val deletionCountDownDays = serializedJson.getInt("deletion_count_down_days")
            val emailInfoJson = serializedJson.optJSONObject("email_info")
            val emailInfo = if (emailInfoJson != null) {
                val email = emailInfoJson.getString("email")
                val isVerified = emailInfoJson.getBoolean("is_verified")
                AccountUserState.EmailInfo(email, isVerified)
            } else {
                null
            }
            val providers = mutableListOf<AccountUserState.ThirdPartyProvider>()
            val providersJson = serializedJson.getJSONArray("providers")
            for (i in 0 until providersJson.length()) {
                val providerJson = providersJson.getJSONObject(i)
                val providerName = providerJson.getString("provider")
                val providerUserId = providerJson.getString("provider_user_id")
                val createdAt = providerJson.getLong("created_at")
                val updateAt = providerJson.getLong("update_at")
                providers.add(AccountUserState.ThirdPartyProvider(providerName, providerUserId, createdAt, updateAt))
            }
            return DeserializationResult(AccountUserState(identity, status, deletionCountDownDays, emailInfo, providers), wasNewlyGenerated)
        } catch (e: Exception) {
            // Any parse failure gives a new state flagged as generated, so getSession overwrites
            // the unreadable entry.
            return DeserializationResult(AccountUserState.create(), true)
        }
    }

    /**
     * newlyGenerated tells getSession the state did not come intact from storage and must be
     * written back.
     */
    data class DeserializationResult(val storedUserState: AccountUserState, val newlyGenerated: Boolean)

    companion object {
        /**
         * Single preferences key that holds the whole serialized state.
         */
        const val USER_STATE_KEY = "account2kit.user_state.1"
    }
}
