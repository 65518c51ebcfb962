/*
 * Sealed base for orders, so implementers must share this module and package.
 */
package com.ralvalor.sdk.billingkit.api.product_order

import com.ralvalor.sdk.billingkit.api.product_id.ProductId

/**
 * Product order details
 */
public sealed interface ProductOrder {
    /**
     * Every order, managed or subscription, names the product it targets.
     */
    public val productId: ProductId
}
