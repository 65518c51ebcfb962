/*
 * Models product-details queries as store-service events only, with no SDK level and no
 * sdkOperationId. Unlike consume and purchase events, each event covers a whole list of
 * ProductIds. The hierarchy uses interfaces with abstract properties, which every concrete event
 * overrides.
 */
package com.ralvalor.sdk.billingkit.api.events

import com.ralvalor.sdk.billingkit.api.product_id.ProductId

sealed interface QueryProductDetailsEvent : BillingEvent {

    /**
     * Declaring the id and the product list on this interface lets a handler read them from any
     * query event without first matching the concrete class.
     */
    sealed interface StoreService : QueryProductDetailsEvent {
        val storeServiceOperationId: String
        val productIds: List<ProductId>

        class OperationStarted(
            override val storeServiceOperationId: String,
            override val productIds: List<ProductId>,
        ) : StoreService

        class OperationSucceeded(
            override val storeServiceOperationId: String,
            override val productIds: List<ProductId>,
            val elapsedMsSinceStarted: Long
        ) : StoreService

        class OperationFailed(
            override val storeServiceOperationId: String,
            override val productIds: List<ProductId>,
            val elapsedMsSinceStarted: Long,
            val errorMessage: String
        ) : StoreService
    }
}
