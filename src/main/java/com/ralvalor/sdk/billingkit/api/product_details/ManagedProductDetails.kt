/*
 * Carries a product's id together with its display price, currency code and micros amount.
 */
package com.ralvalor.sdk.billingkit.api.product_details

import com.ralvalor.sdk.billingkit.api.product_id.ProductId

data class ManagedProductDetails(
    override val productId: ProductId,
    val formattedPrice: String,
    val currencyCode: String,
    val priceAmountMicros: Long,
) : ProductDetails
