/*
 * Delivers ledger events to registered listeners asynchronously on the worker's handler thread.
 * Registration and dispatch both lock on the listener list.
 */
package com.ralvalor.sdk.ledger.events

import callanix.HandlerExecutor
import callanix.Worker

/**
 * The worker must be a HandlerExecutor, because emit casts it to one and would otherwise throw.
 */
internal class EventBusImpl(private val worker: Worker) : ListenableEventBus {

    private val listeners = mutableListOf<LedgerEventListener>()

    override fun emit(event: LedgerEvent) {
        val runnable = Runnable {
            synchronized(listeners) {
                // Iterating over a snapshot lets a listener add or remove listeners during its
                // callback without a concurrent-modification error.
                listeners.toList().forEach { listener ->
                    listener.onLedgerEventEmitted(event)
                }
            }
        }
        // Listeners are notified on the worker's handler thread
        (worker as HandlerExecutor).handler.post(runnable)
    }

    override fun addListener(listener: LedgerEventListener) {
        synchronized(listeners) {
            // Duplicates are ignored, so a listener gets each event once.
            if (listeners.contains(listener)) {
                return
            }
            listeners.add(listener)
        }
    }

    override fun removeListener(listener: LedgerEventListener) {
        synchronized(listeners) {
            listeners.remove(listener)
        }
    }
}
