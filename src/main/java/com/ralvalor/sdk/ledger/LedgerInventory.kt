/*
 * Groups subscriptions, products, consumables and features into one value, which the config can
 * also supply as a forced inventory.
 */
package com.ralvalor.sdk.ledger

data class LedgerInventory(
    val subscriptions: List<LedgerSubscription>,
    val products: List<LedgerProduct>,
    val consumables: List<LedgerConsumable>,
    val features: List<LedgerFeature>
)
