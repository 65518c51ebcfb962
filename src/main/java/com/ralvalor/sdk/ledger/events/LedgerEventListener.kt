/*
 * Single-method callback that receives emitted ledger events and can be written as a lambda.
 */
package com.ralvalor.sdk.ledger.events

fun interface LedgerEventListener {
    fun onLedgerEventEmitted(event: LedgerEvent)
}
