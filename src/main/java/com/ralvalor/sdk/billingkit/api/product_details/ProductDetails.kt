/*
 * Sealed parent exposing productId, so a when over its subtypes needs no else.
 */
package com.ralvalor.sdk.billingkit.api.product_details

import com.ralvalor.sdk.billingkit.api.product_id.ProductId

sealed interface ProductDetails {
    val productId: ProductId
}
