/*
 * Describes a query for purchased products as events at two levels: the SDK operation and the
 * store-service call beneath it. Each level has started, succeeded and failed variants.
 * Store-service events carry both ids, which ties each call to its SDK operation.
 */
package com.ralvalor.sdk.billingkit.api.events

import com.ralvalor.sdk.billingkit.api.product_id.ProductId

sealed interface QueryPurchasedProductEvent : BillingEvent {

    sealed interface SDK : QueryPurchasedProductEvent {

        /**
         * All three SDK variants share this id, so the events of one operation can be grouped by
         * it.
         */
        val sdkOperationId: String

        data class OperationStarted(
            override val sdkOperationId: String
        ) : SDK

        data class OperationSucceeded(
            override val sdkOperationId: String,
            val elapsedMsSinceStarted: Long,
            val productIds: List<ProductId>
        ) : SDK

        data class OperationFailed(
            override val sdkOperationId: String,
            val elapsedMsSinceStarted: Long,
            val sdkErrorMessage: String
        ) : SDK
    }

    sealed interface StoreService : QueryPurchasedProductEvent {

        val sdkOperationId: String

        /**
         * This id is kept apart from sdkOperationId, so a store-service call has its own identity
         * within the SDK operation it belongs to.
         */
        val storeServiceOperationId: String

        data class OperationStarted(
            override val sdkOperationId: String,
            override val storeServiceOperationId: String,
        ) : StoreService

        data class OperationSucceeded(
            override val sdkOperationId: String,
            override val storeServiceOperationId: String,
            val elapsedMsSinceStarted: Long,
            val productIds: List<ProductId>
        ) : StoreService

        data class OperationFailed(
            override val sdkOperationId: String,
            override val storeServiceOperationId: String,
            val elapsedMsSinceStarted: Long,
            val storeServiceErrorMessage: String
        ) : StoreService
    }
}
