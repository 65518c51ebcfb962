/*
 * Marks a purchased-product query as user-started, with operation id and start time, or internal
 * with none.
 */
package com.ralvalor.sdk.billingkit.internal.store_service

internal sealed interface QueryPurchasedProductOperationInput {
    data class UserInitiated(
        val sdkOperationId: String,
        val startTimeInMillis: Long
    ) : QueryPurchasedProductOperationInput

    data object Internal : QueryPurchasedProductOperationInput
}
