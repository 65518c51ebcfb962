/*
 * An event bus that also lets callers register and unregister listeners.
 */
package com.ralvalor.sdk.ledger.events

interface ListenableEventBus : EventBus {
    fun addListener(listener: LedgerEventListener)
    fun removeListener(listener: LedgerEventListener)
}
