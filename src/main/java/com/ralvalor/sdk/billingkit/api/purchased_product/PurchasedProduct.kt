package com.ralvalor.sdk.billingkit.api.purchased_product

import com.ralvalor.sdk.billingkit.api.product_id.ProductId

/**
 * Represent information about product assigned by the user thanks to a previous purchase.
 *
 * @property productId Product identifier declared on storefront console
 * @property purchaseToken Unique identifier for a purchased product
 * @property quantity Count of product for multi quantity purchase
 * @property verified Can be true only if given purchase is already acknowledge / consume or verified by the developer
 */
public data class PurchasedProduct(
    val productId: ProductId,
    val purchaseToken: String,
    val quantity: Int,
    val verified: Boolean
)
