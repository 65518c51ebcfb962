/*
 * Declares the single operation for publishing a ledger event.
 */
package com.ralvalor.sdk.ledger.events

interface EventBus {
    fun emit(event: LedgerEvent)
}
