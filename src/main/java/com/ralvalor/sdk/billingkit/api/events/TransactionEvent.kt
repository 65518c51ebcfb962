/*
 * Defines one SDK-level event for a received transaction, carrying its product, token and flags
 * for subscription, verification and a fresh purchase.
 */
package com.ralvalor.sdk.billingkit.api.events

import com.ralvalor.sdk.billingkit.api.product_id.ProductId

sealed interface TransactionEvent : BillingEvent {

    sealed interface SDK : TransactionEvent {

        data class TransactionReceived(
            val productId: ProductId,
            val subscription: Boolean,
            val token: String,
            val verified: Boolean,
            val isJustPurchased: Boolean
        ) : SDK
    }
}
