/*
 * Runs user-initiated purchases one at a time and reports their outcome. purchaseAsync claims the
 * single pendingCallback slot under lock, emits an OperationStarted event and passes a freshly
 * built input to triggerPurchase. The result arrives later through onPurchaseResult, which emits a
 * succeeded or failed event, posts the boolean outcome to the stored callback on workerHandler and
 * clears the slot. A purchase requested while another is pending is answered with false.
 */
package dallalia

import android.app.Activity
import android.os.Handler
import com.ralvalor.sdk.billingkit.BillingKit
import com.ralvalor.sdk.billingkit.api.events.PurchaseEvent
import com.ralvalor.sdk.billingkit.api.product_order.ProductOrder
import com.ralvalor.sdk.billingkit.internal.events.EventBus
import com.ralvalor.sdk.billingkit.internal.store_service.PurchaseOperationInput
import com.ralvalor.sdk.billingkit.internal.store_service.PurchaseOperationResult
import java.util.UUID

internal class ProductOrderApiImpl(
    private val workerHandler: Handler,
    private val eventBus: EventBus,
    private val triggerPurchase: (activity: Activity, input: PurchaseOperationInput.UserInitiated) -> Unit,
) : BillingKit.ProductOrderApi {

    private val lock = Object()

    /**
     * Only non-null when awaiting result of a purchase operation dispatched to the billing library.
     * [lock] should be acquired to read and write it.
     */
    private var pendingCallback: BillingKit.ProductOrderApi.PurchaseCallback? = null

    override fun purchaseAsync(
        activity: Activity,
        order: ProductOrder,
        callback: BillingKit.ProductOrderApi.PurchaseCallback,
    ): Unit = synchronized(lock) {
        // The rejection is posted rather than called directly, so the callback runs later on the
        // worker handler instead of inside the lock.
        if (pendingCallback != null) {
            // Another purchase is still pending: this one fails.
            workerHandler.post { notifyFailure(callback) }
        } else {
            pendingCallback = callback
            // pendingCallback is set before the purchase starts, so a result delivered
            // synchronously on this thread (the lock is reentrant) still finds the callback.
            startPurchase(activity, order)
        }
    }

    private fun notifyFailure(callback: BillingKit.ProductOrderApi.PurchaseCallback) = callback.onResult(false)

    private fun startPurchase(activity: Activity, order: ProductOrder) {
        val input = PurchaseOperationInput.UserInitiated(
            productOrder = order,
            sdkOperationId = UUID.randomUUID().toString(),
            startTimeInMillis = System.currentTimeMillis(),
        )
        emitStarted(input)
        triggerPurchase(activity, input)
    }

    private fun emitStarted(input: PurchaseOperationInput.UserInitiated) {
        eventBus.emit(
            PurchaseEvent.SDK.OperationStarted(
                input.sdkOperationId,
                input.productOrder.productId,
            )
        )
    }

    /**
     * Emits the outcome event for user-initiated purchases, then reports the result to the pending
     * callback on the [worker handler][workerHandler].
     */
    fun onPurchaseResult(result: PurchaseOperationResult) {
        val succeeded = when (result) {
            is PurchaseOperationResult.Error -> {
                // let discards the Unit result so each branch yields a Boolean.
                onPurchaseError(result).let { false }
            }

            is PurchaseOperationResult.Success -> {
                onPurchaseSuccess(result).let { true }
            }
        }
        // Runs for every result, including ones whose input is not user-initiated, so any pending
        // callback is answered and the slot freed.
        finishPurchase(succeeded)
    }

    private fun onPurchaseError(error: PurchaseOperationResult.Error) {
        val userInitiatedInput = error.input
        if (userInitiatedInput is PurchaseOperationInput.UserInitiated) {
            // The error code becomes part of the event name, e.g. code 7 gives
            // failed_to_purchase_7.
            emitFailed(userInitiatedInput, "failed_to_purchase_${error.errorCode}")
        }
    }

    private fun onPurchaseSuccess(success: PurchaseOperationResult.Success) {
        val userInitiatedInput = success.input
        if (userInitiatedInput is PurchaseOperationInput.UserInitiated) {
            emitSucceeded(userInitiatedInput)
        }
    }

    private fun emitFailed(input: PurchaseOperationInput.UserInitiated, errorName: String) {
        // Wall-clock difference, e.g. started at 1000 and failed at 3500 gives 2500 ms.
        val elapsedTime = System.currentTimeMillis() - input.startTimeInMillis
        eventBus.emit(
            PurchaseEvent.SDK.OperationFailed(
                input.sdkOperationId,
                input.productOrder.productId,
                elapsedTime,
                errorName,
            )
        )
    }

    private fun emitSucceeded(input: PurchaseOperationInput.UserInitiated) {
        val elapsedTime = System.currentTimeMillis() - input.startTimeInMillis
        eventBus.emit(
            PurchaseEvent.SDK.OperationSucceeded(
                input.sdkOperationId,
                input.productOrder.productId,
                elapsedTime
            )
        )
    }

    private fun finishPurchase(succeeded: Boolean) = synchronized(lock) {
        // The callback is only posted here and runs later on the handler; with nothing pending
        // nothing is posted, but the slot is still cleared.
        pendingCallback?.let { callback ->
            workerHandler.post { notifyResult(callback, succeeded) }
        }
        pendingCallback = null
    }

    private fun notifyResult(callback: BillingKit.ProductOrderApi.PurchaseCallback, succeeded: Boolean) =
        callback.onResult(succeeded)
}
