/*
 * Describes a purchased consumable and whether it has been consumed; consumedAt may be null.
 */
package com.ralvalor.sdk.ledger

data class LedgerConsumable(
    val sku: String,
    val appKey: String,
    val deviceType: LedgerManager.DeviceType,
    val purchasedAt: Long,
    val consumed: Boolean,
    val consumedAt: Long?
)
