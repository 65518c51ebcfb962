/*
 * Fans out events from the SDK event bus to registered ledger listeners, subscribing to the bus
 * once at construction. Add, remove and dispatch share one lock, so other threads cannot change
 * the listener set while an event is being delivered.
 */
package callanix

import com.ralvalor.sdk.ledger.LedgerManager
import com.ralvalor.sdk.ledger.events.EventBusImpl
import com.ralvalor.sdk.ledger.events.LedgerEvent
import java.util.concurrent.CopyOnWriteArrayList

internal class LedgerEventDispatcher(
    eventBus: EventBusImpl,
) : LedgerManager.Events {
    private val lock = Object()
    private val listeners: MutableList<LedgerManager.Events.Listener> = CopyOnWriteArrayList()

    init {
        eventBus.addListener { ledgerEvent -> dispatchEvent(ledgerEvent) }
    }

    override fun addListener(listener: LedgerManager.Events.Listener) {
        synchronized(lock) {
            // Duplicate registrations are ignored. A listener that was added twice therefore needs
            // only one removal.
            if (!listeners.contains(listener)) {
                listeners.add(listener)
            }
        }
    }

    override fun removeListener(listener: LedgerManager.Events.Listener) {
        synchronized(lock) {
            listeners.remove(listener)
        }
    }

    private fun dispatchEvent(ledgerEvent: LedgerEvent) {
        synchronized(lock) {
            for (listener in listeners) {
                listener.onEventEmitted(ledgerEvent)
            }
        }
    }
}
