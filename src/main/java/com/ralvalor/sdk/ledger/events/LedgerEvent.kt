/*
 * Sealed marker type for the events the ledger event bus carries.
 */
package com.ralvalor.sdk.ledger.events

sealed interface LedgerEvent
