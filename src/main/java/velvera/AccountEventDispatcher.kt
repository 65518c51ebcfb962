/*
 * Delivers each AccountEvent to the registered listeners by handing the work to
 * workerThread.runWhenReady. Adding, removing and notifying all lock the same listener list.
 */
package velvera

import com.ralvalor.sdk.accountkit2.events.AccountEvent

internal class AccountEventDispatcher(
    private val workerThread: ActionQueue
) : AccountEventRegistry {
    private val listeners = mutableListOf<AccountEventListener>()

    override fun onAccountEvent(event: AccountEvent) {
        workerThread.runWhenReady {
            notifyListeners(event)
        }
    }

    override fun addListener(listener: AccountEventListener) {
        synchronized(listeners) {
            // Duplicates are ignored, so a listener added twice is notified once.
            if (!listeners.contains(listener)) listeners.add(listener)
        }
    }

    override fun removeListener(listener: AccountEventListener) {
        synchronized(listeners) {
            listeners.remove(listener)
        }
    }

    private fun notifyListeners(event: AccountEvent) {
        synchronized(listeners) {
            // The copy lets a callback remove or add listeners, which the reentrant lock allows,
            // without changing the list being iterated.
            listeners.toList().forEach { it.onAccountEvent(event) }
        }
    }
}
