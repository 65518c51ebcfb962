/*
 * Fans billing events out to subscribed listeners on one dedicated background HandlerThread, so
 * emit returns at once and listeners receive events in the order they were posted.
 */
package dallalia

import android.os.Handler
import android.os.HandlerThread
import com.ralvalor.sdk.billingkit.api.events.BillingEvent

class BillingEventBus : BillingEventBus2 {

    private val listeners = mutableListOf<BillingEventListener>()

    private val handler: Handler = HandlerThread("billing-kit-event-bus")
        .apply { start() }
        .let { Handler(it.looper) }

    override fun subscribe(listener: BillingEventListener) {
        synchronized(listeners) {
            // Subscribing the same listener twice is ignored, so each listener gets each event
            // once.
            if (listener !in listeners) listeners.add(listener)
        }
    }

    override fun unsubscribe(listener: BillingEventListener) {
        synchronized(listeners) {
            listeners.remove(listener)
        }
    }

    override fun emit(event: BillingEvent) {
        handler.post {
            synchronized(listeners) {
                listeners.forEach { it.onEvent(event) }
            }
        }
    }
}
