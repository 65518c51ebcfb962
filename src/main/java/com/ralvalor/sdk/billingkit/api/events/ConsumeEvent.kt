/*
 * Models the consume lifecycle as events at two levels: SDK events cover the whole operation, and
 * StoreService events cover single calls to the store service. Every event carries the
 * sdkOperationId and ProductId, so store-service events can be tied back to their SDK operation.
 * StoreService events add a storeServiceOperationId of their own. Each level has Started, Failed
 * and Succeeded variants, and the last two record milliseconds elapsed since start; Failed also
 * carries an error message.
 */
package com.ralvalor.sdk.billingkit.api.events

import com.ralvalor.sdk.billingkit.api.product_id.ProductId

sealed class ConsumeEvent(
    val sdkOperationId: String,
    val productId: ProductId,
) : BillingEvent {

    /**
     * Events about the consume operation as a whole, identified only by sdkOperationId and
     * productId.
     */
    sealed class SDK(sdkOperationId: String, productId: ProductId) :
        ConsumeEvent(sdkOperationId, productId) {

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
     * The extra storeServiceOperationId lets separate store-service calls be told apart under the
     * same sdkOperationId.
     */
    sealed class StoreService(
        sdkOperationId: String,
        productId: ProductId,
        val storeServiceOperationId: String
    ) : ConsumeEvent(sdkOperationId, productId) {

        class OperationStarted(
            sdkOperationId: String,
            productId: ProductId,
            storeServiceOperationId: String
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
