package com.ralvalor.sdk.billingkit.api.product_order

import com.ralvalor.sdk.billingkit.api.product_details.ManagedProductDetails
import com.ralvalor.sdk.billingkit.api.product_id.ProductId

/**
 * Product order details for one time products identified by their provider id.
 *
 * @property productId identifier of the product to order
 */
public data class ManagedProductOrder internal constructor(override val productId: ProductId) : ProductOrder {
    /**
     * The primary constructor is internal, so outside this module an order can only be built from
     * ManagedProductDetails, taking its productId.
     */
    public constructor(managedProductDetails: ManagedProductDetails) : this(
        productId = managedProductDetails.productId
    )
}
