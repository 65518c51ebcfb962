package com.ralvalor.sdk.ledger

/**
 * Product a user has purchased
 *
 * @property sku id of the product
 * @property appKey app key of the application that has the SKU
 * @property deviceType the device type where the product was purchased
 * @property purchasedAt when was the product purchased
 */
data class LedgerProduct(
    val sku: String,
    val appKey: String,
    val deviceType: LedgerManager.DeviceType,
    val purchasedAt: Long
)
