/*
 * Relays events received from the billing event bus to the registered analytics listeners. The
 * constructor subscribes once, and dispatch, add and remove all hold the same lock, so a listener
 * added or removed during a dispatch waits until that event has reached the whole list.
 */
package dallalia

import com.ralvalor.sdk.billingkit.BillingKit
import com.ralvalor.sdk.billingkit.api.events.BillingEvent
import java.util.concurrent.CopyOnWriteArrayList

internal class AnalyticsApiImpl(eventBus: BillingEventBus2) : BillingKit.AnalyticsApi {
    private val lock = Object()

    private val listeners = CopyOnWriteArrayList<BillingKit.AnalyticsApi.Listener>()

    init {
        eventBus.subscribe { event -> notifyListeners(event) }
    }

    private fun notifyListeners(event: BillingEvent) {
        synchronized(lock) {
            listeners.forEach { listener ->
                listener.onEventEmitted(event)
            }
        }
    }

    override fun addListener(listener: BillingKit.AnalyticsApi.Listener) {
        synchronized(lock) {
            // Adding the same listener twice is ignored, so each listener hears an event once per
            // dispatch.
            if (listeners.contains(listener)) return
            listeners.add(listener)
        }
    }

    override fun removeListener(listener: BillingKit.AnalyticsApi.Listener) {
        synchronized(lock) {
            listeners.remove(listener)
        }
    }
}
