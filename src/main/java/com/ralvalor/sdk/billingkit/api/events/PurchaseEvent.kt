/*
 * Models the purchase lifecycle with the same two-level layout as ConsumeEvent: SDK events for the
 * overall operation, and StoreService events for single store calls that also carry a
 * storeServiceOperationId. Every event carries the sdkOperationId and ProductId for correlation.
 * Both levels have Started, Failed and Succeeded variants, where Failed and Succeeded hold the
 * milliseconds elapsed since start and Failed holds an error message. Only the StoreService level
 * has an OperationProgressed variant, for reporting intermediate steps of a purchase.
 */
package com.ralvalor.sdk.billingkit.api.events

import com.ralvalor.sdk.billingkit.api.product_id.ProductId

sealed class PurchaseEvent(
    val sdkOperationId: String,
    val productId: ProductId,
) : BillingEvent {

    /**
     * Events about the purchase operation as a whole, without any store-service identifier.
     */
    sealed class SDK(sdkOperationId: String, productId: ProductId) :
        PurchaseEvent(sdkOperationId, productId) {

        class OperationStarted(sdkOperationId: String, productId: ProductId) :
            SDK(sdkOperationId, productId)

        class OperationFailed(
            sdkOperationId: String,
            productId: ProductId,
            val elapsedMsSinceStarted: Long,
            val sdkErrorMessage: String
        ) : SDK(sdkOperationId, productId)

        class OperationSucceeded(
            sdkOperationId: String,
            productId: ProductId,
            val elapsedMsSinceStarted: Long
        ) : SDK(sdkOperationId, productId)
    }

    /**
     * Events for a single store-service call, which shares the sdkOperationId and productId of the
     * purchase it belongs to.
     */
    sealed class StoreService(
        sdkOperationId: String,
        productId: ProductId,
        val storeServiceOperationId: String
    ) : PurchaseEvent(sdkOperationId, productId) {

        class OperationStarted(
            sdkOperationId: String,
            productId: ProductId,
            storeServiceOperationId: String
        ) : StoreService(sdkOperationId, productId, storeServiceOperationId)

        /**
         * Progressed is a StoreService event only, and holds a free-form progression string with
         * the time elapsed when it was reported.
         */
        class OperationProgressed(
            sdkOperationId: String,
            productId: ProductId,
            storeServiceOperationId: String,
            val elapsedMsSinceStarted: Long,
            val progression: String,
        ) : StoreService(sdkOperationId, productId, storeServiceOperationId)

        class OperationFailed(
            sdkOperationId: String,
            productId: ProductId,
            storeServiceOperationId: String,
            val elapsedMsSinceStarted: Long,
            val storeServiceErrorMessage: String
        ) : StoreService(sdkOperationId, productId, storeServiceOperationId)

        class OperationSucceeded(
            sdkOperationId: String,
            productId: ProductId,
            storeServiceOperationId: String,
            val elapsedMsSinceStarted: Long
        ) : StoreService(sdkOperationId, productId, storeServiceOperationId)
    }
}
