/*
 * Immutable purchase data sent for validation, compared by all four fields.
 */
package com.ralvalor.sdk.billingkit.internal.transaction

import com.ralvalor.sdk.billingkit.api.product_id.ProductId
import java.util.Objects

internal class Transaction(
    @JvmField val productId: ProductId,
    @JvmField val token: String,
    @JvmField val subscription: Boolean,
    @JvmField val quantity: Int
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        val that = other as Transaction
        return productId == that.productId &&
            token == that.token &&
            subscription == that.subscription &&
            quantity == that.quantity
    }

    override fun hashCode(): Int {
        // quantity is left out of the hash. Equal transactions still hash alike, while ones
        // differing only in quantity share a hash but stay distinct.
        return Objects.hash(productId, token, subscription)
    }
}
