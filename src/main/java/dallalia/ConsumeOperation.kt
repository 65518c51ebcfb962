/*
 * Runs one store consume of a purchase token and reports it on the event bus as started, then
 * succeeded or failed, with the elapsed time. All events carry the same operationId, which is also
 * passed to the store, so they can be matched to one another. consume emits the start event and
 * calls the store service. Its result callback emits the outcome event before passing the result
 * on.
 */
package dallalia

import com.ralvalor.sdk.billingkit.api.events.ConsumeEvent
import com.ralvalor.sdk.billingkit.api.product_id.ProductId
import com.ralvalor.sdk.billingkit.internal.events.EventBus
import com.ralvalor.sdk.billingkit.internal.store_service.ConsumeOperationResult
import com.ralvalor.sdk.billingkit.internal.store_service.StoreService
import java.util.UUID

internal class ConsumeOperation(
    private val productId: ProductId,
    private val purchaseToken: String,
    private val storeService: StoreService,
    private val eventBus: EventBus
) {

    /**
     * Generated once per instance, so calling consume twice on one instance reuses the same id.
     */
    private val operationId: String = UUID.randomUUID().toString()

    fun consume(
        callback: StoreService.ConsumeCallback
    ) {
        val startedAt = System.currentTimeMillis()

        emitOperationStarted()

        storeService.consume(
            operationId,
            productId,
            purchaseToken,
            { result ->
                // Elapsed time of the store consume call, reported in the events
                val duration = System.currentTimeMillis() - startedAt
                // For example, a start at 1000 ms and an answer at 1250 ms give a duration of 250,
                // which is sent in the success or failure event.
                when (result) {
                    is ConsumeOperationResult.Success -> emitOperationSucceeded(duration)
                    is ConsumeOperationResult.Error -> {
                        emitOperationFailed(
                            duration,
                            result.message,
                        )
                    }
                }
                // Runs after the outcome event has been emitted, and receives the store's result
                // unchanged.
                callback.onConsumed(result)
            }
        )
    }

    private fun emitOperationStarted() {
        val event = ConsumeEvent.SDK.OperationStarted(
            operationId,
            productId
        )
        eventBus.emit(event)
    }

    private fun emitOperationSucceeded(durationMs: Long) {
        val event = ConsumeEvent.SDK.OperationSucceeded(
            operationId,
            productId,
            durationMs
        )
        eventBus.emit(event)
    }

    private fun emitOperationFailed(
        durationMs: Long,
        message: String
    ) {
        val event = ConsumeEvent.SDK.OperationFailed(
            operationId,
            productId,
            durationMs,
            message
        )
        eventBus.emit(event)
    }
}
