/*
 * Declares the public account API: getters for status, user and access token, status listeners,
 * and an event stream that accepts Events.Listener instances. Status has exactly two values.
 */
package com.ralvalor.sdk.accountkit2

import com.ralvalor.sdk.accountkit2.events.AccountEvent

interface AccountManager {
    fun getStatus(): Status

    fun getUser(): User

    fun getAccessToken(): AccessToken

    fun addStatusListener(listener: StatusListener)

    fun removeStatusListener(listener: StatusListener)

    fun interface StatusListener {
        fun onStatusChanged(newStatus: Status)
    }

    /**
     * Returns the account event stream.
     */
    fun events(): Events

    /**
     * Allows listening to account events.
     */
    interface Events {
        fun interface Listener {
            fun onEventEmitted(event: AccountEvent)
        }

        fun addListener(listener: Listener)

        fun removeListener(listener: Listener)
    }

    enum class Status {
        INITIALIZING,
        INITIALIZED,
    }
}
