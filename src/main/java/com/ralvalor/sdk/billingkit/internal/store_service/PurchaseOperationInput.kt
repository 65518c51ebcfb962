/*
 * Tags a purchase operation as either user-started, with its order, operation id and start time,
 * or external with no data.
 */
package com.ralvalor.sdk.billingkit.internal.store_service

import com.ralvalor.sdk.billingkit.api.product_order.ProductOrder

internal sealed interface PurchaseOperationInput {

    data class UserInitiated(
        val productOrder: ProductOrder,
        val sdkOperationId: String,
        val startTimeInMillis: Long
    ) : PurchaseOperationInput

    data object External : PurchaseOperationInput
}
