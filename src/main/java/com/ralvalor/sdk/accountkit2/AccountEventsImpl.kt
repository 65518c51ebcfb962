/*
 * Relays each event from the registry to every listener added here. One lock guards delivery,
 * adding and removing, so a change made from another thread waits until the current event has
 * reached all listeners.
 */
package com.ralvalor.sdk.accountkit2

import velvera.AccountEventRegistry
import java.util.concurrent.CopyOnWriteArrayList

class AccountEventsImpl(
    eventBus: AccountEventRegistry,
) : AccountManager.Events {
    private val listenersLock = Any()
    private val listeners = CopyOnWriteArrayList<AccountManager.Events.Listener>()

    init {
        eventBus.addListener { event ->
            synchronized(listenersLock) {
                for (listener in listeners) {
                    listener.onEventEmitted(event)
                }
            }
        }
    }

    override fun addListener(listener: AccountManager.Events.Listener) {
        synchronized(listenersLock) {
            // Duplicates are skipped, so a listener gets each event once however often it is
            // added, and one remove call detaches it.
            if (!listeners.contains(listener)) {
                listeners.add(listener)
            }
        }
    }

    override fun removeListener(listener: AccountManager.Events.Listener) {
        synchronized(listenersLock) {
            listeners.remove(listener)
        }
    }
}
