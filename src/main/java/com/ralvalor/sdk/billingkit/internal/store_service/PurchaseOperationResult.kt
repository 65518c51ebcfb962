/*
 * Outcome of a purchase operation; both variants carry the originating input, so a receiver can
 * match it to a user request or to an external purchase.
 */
package com.ralvalor.sdk.billingkit.internal.store_service

import com.ralvalor.sdk.billingkit.internal.StorePurchase

internal sealed interface PurchaseOperationResult {
    val input: PurchaseOperationInput

    data class Success(
        override val input: PurchaseOperationInput,
        val purchases: List<StorePurchase>
    ) : PurchaseOperationResult

    data class Error(
        override val input: PurchaseOperationInput,
        val errorCode: Code
    ) : PurchaseOperationResult {
        /**
         * Coarse failure reasons, with UNSPECIFIED covering anything not mapped to the other
         * three.
         */
        enum class Code {
            ITEM_ALREADY_OWNED,
            PURCHASE_OPERATION_ALREADY_PENDING,
            STORE_SERVICE_UNAVAILABLE,
            UNSPECIFIED
        }
    }
}
