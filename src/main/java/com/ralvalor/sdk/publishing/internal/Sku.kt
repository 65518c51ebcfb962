package com.ralvalor.sdk.publishing.internal

/** SKU model for billing integration */
data class Sku(
    val type: SkuType, // Type of SKU
    val name: String, // SKU name
    val duration: String, // Duration string
    val freePeriod: Int, // Free period
    val price: Float, // SKU price
)
