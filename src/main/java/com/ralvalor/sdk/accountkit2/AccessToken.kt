package com.ralvalor.sdk.accountkit2

interface AccessToken {
    /**
     * Returns the current access token snapshot. It can be [Snapshot.Valid] or [Snapshot.Invalid].
     */
    fun value(): Snapshot

    /**
     * Returns a refreshed access token snapshot.
     */
    fun refresh(): Snapshot

    /**
     * Adds a listener to this object.
     */
    fun addListener(listener: Listener)

    /**
     * Removes a listener to this object.
     */
    fun removeListener(listener: Listener)

    fun interface Listener {
        fun onAccessTokenChanged(newValue: Snapshot)
    }

    /**
     * Valid carries the token string with its expiry values and type, while Invalid is a single
     * object with no data.
     */
    sealed interface Snapshot {
        data class Valid(
            val value: String,
            val expiresInMs: Long,
            val expiryMs: Long,
            val type: String,
        ) : Snapshot

        data object Invalid : Snapshot
    }
}
