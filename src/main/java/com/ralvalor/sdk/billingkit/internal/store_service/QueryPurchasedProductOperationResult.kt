/*
 * Result of a purchased-product query: the list of store purchases on success, or a message string
 * on failure.
 */
package com.ralvalor.sdk.billingkit.internal.store_service

import com.ralvalor.sdk.billingkit.internal.StorePurchase

internal sealed interface QueryPurchasedProductOperationResult {
    data class Success(
        val purchasedProduct: List<StorePurchase>
    ) : QueryPurchasedProductOperationResult

    data class Error(
        val message: String
    ) : QueryPurchasedProductOperationResult
}
