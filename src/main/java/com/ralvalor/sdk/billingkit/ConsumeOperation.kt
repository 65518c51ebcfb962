/*
 * Consumes one purchase token through GmsBillingService, reporting the operation as started, then
 * succeeded or failed, on the event bus before passing the outcome to the caller's callback. Every
 * event carries sdkOperationId, productId and this instance's own operationId, so the events of
 * one consume can be matched up. The duration is measured from just before the started event until
 * the billing result arrives.
 */
package com.ralvalor.sdk.billingkit

import com.android.billingclient.api.BillingClient
import com.ralvalor.sdk.billingkit.api.events.ConsumeEvent
import com.ralvalor.sdk.billingkit.api.product_id.ProductId
import com.ralvalor.sdk.billingkit.internal.events.EventBus
import com.ralvalor.sdk.billingkit.internal.store_service.ConsumeOperationResult
import com.ralvalor.sdk.billingkit.internal.store_service.StoreService
import java.util.UUID

internal class ConsumeOperation(
    private val sdkOperationId: String,
    private val productId: ProductId,
    private val purchaseToken: String,
    private val gmsBillingService: GmsBillingService,
    private val eventBus: EventBus
) {

    /**
     * Generated once per instance, so calling consume twice on the same object sends both runs
     * under the same id.
     */
    private val operationId: String = UUID.randomUUID().toString()

    fun consume(callback: StoreService.ConsumeCallback) {
        val operationStart = System.currentTimeMillis()

        emitStarted()

        // The token echoed back by the service is ignored; the token held by this instance is the
        // one reported.
        gmsBillingService.consumePurchase(purchaseToken) { billingResult, _ ->
            val duration = System.currentTimeMillis() - operationStart
            // Any code other than OK counts as a failure, and the store's debugMessage goes both
            // into the event and into the error result.
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                // Consumed
                emitSucceeded(duration)
                // On both paths the event is emitted before the callback runs.
                callback.onConsumed(ConsumeOperationResult.Success)
            } else {
                val debugMessage = billingResult.debugMessage
                emitFailed(duration, debugMessage)
                callback.onConsumed(ConsumeOperationResult.Error(debugMessage))
            }
        }
    }

    private fun emitStarted() {
        val event = ConsumeEvent.StoreService.OperationStarted(
            sdkOperationId,
            productId,
            operationId
        )
        eventBus.emit(event)
    }

    private fun emitSucceeded(durationMillis: Long) {
        val event = ConsumeEvent.StoreService.OperationSucceeded(
            sdkOperationId,
            productId,
            operationId,
            durationMillis
        )
        eventBus.emit(event)
    }

    private fun emitFailed(durationMillis: Long, storeMessage: String) {
        val event = ConsumeEvent.StoreService.OperationFailed(
            sdkOperationId,
            productId,
            operationId,
            durationMillis,
            storeMessage
        )
        eventBus.emit(event)
    }
}
