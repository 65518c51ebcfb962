package com.ralvalor.sdk.billingkit.internal

import com.ralvalor.sdk.billingkit.api.product_id.ProductId

/**
 * A purchase as the store reports it: the first product it holds, its token and its quantity.
 */
internal data class StorePurchase(
    val productId: ProductId,
    val purchaseToken: String,
    val quantity: Int
)
