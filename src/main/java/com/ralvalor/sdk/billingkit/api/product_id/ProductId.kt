/*
 * Wraps a raw product identifier string in its own type.
 */
package com.ralvalor.sdk.billingkit.api.product_id

/**
 * Data class, so two ids holding equal strings compare equal.
 */
public data class ProductId(val value: String)
