/*
 * Wraps a BillingKit so that a successful purchase is followed by a re-validation of all existing
 * purchases with a LedgerManager before the caller gets the result. The other shown BillingKit
 * accessors return the proxied kit's objects unchanged, and only purchaseAsync is replaced in the
 * product order API. The purchase result is posted to a dedicated HandlerThread. There, product
 * details of purchased products are queried, ledger purchases are built and validated
 * synchronously, and then the original callback is invoked with the unchanged billing result.
 */
package com.ralvalor.sdk.appkits.helper.ledger

import android.app.Activity
import android.os.Handler
import android.os.HandlerThread
import com.ralvalor.sdk.basekit.log.Log
import com.ralvalor.sdk.billingkit.BillingKit
import com.ralvalor.sdk.billingkit.api.product_order.ProductOrder
import com.ralvalor.sdk.ledger.LedgerManager

class LedgerAwareBillingKit(
    private val proxiedBillingKit: BillingKit,
    private val ledgerManager: LedgerManager
) : BillingKit {

    /**
     * Hosts the post-purchase validation and callback, so that the synchronous ledger call runs on
     * this thread and not on the thread that delivered the billing result.
     */
    private val workerThread = HandlerThread("ledger-aware-billing")
    private val workerHandler: Handler

    init {
        // start() has to come before reading looper, because a HandlerThread that is not started
        // has no looper to build the Handler on.
        workerThread.start()
        workerHandler = Handler(workerThread.looper)
    }

    override fun analytics() = proxiedBillingKit.analytics()

    override fun productDetails() = proxiedBillingKit.productDetails()

    /**
     * The `by` delegate is evaluated once, at construction, so every ProductOrderApi member except
     * purchaseAsync goes to that single proxied instance.
     */
    private val productOrderApi = object :
        BillingKit.ProductOrderApi by proxiedBillingKit.productOrders() {

        override fun purchaseAsync(
            activity: Activity,
            order: ProductOrder,
            callback: BillingKit.ProductOrderApi.PurchaseCallback
        ) {
            proxiedBillingKit.productOrders()
                .purchaseAsync(activity, order) { billingOperationIsSuccessful ->
                    workerHandler.post {
                        // A failed billing operation skips validation and is reported at once,
                        // though still from the worker thread.
                        if (billingOperationIsSuccessful) {
                            validatePurchasesSync()
                        }

                        // Runs only after validation has returned or its error has been logged, so
                        // callers see ledger state that is already synced, and the boolean is
                        // passed through as it came.
                        callback.onResult(billingOperationIsSuccessful)
                    }
                }
        }
    }

    override fun productOrders(): BillingKit.ProductOrderApi = productOrderApi

    override fun purchasedProducts() = proxiedBillingKit.purchasedProducts()

    override fun initialization() = proxiedBillingKit.initialization()

    override fun backwardCompatibility() = proxiedBillingKit.backwardCompatibility()

    private fun logErrorWhenValidatingPurchases(details: String) {
        Log.e(
            "LedgerAwareBillingKit",
            "Cannot sync existing purchases with ledger " + "after purchase completed operation. $details"
        )
    }

    private fun validatePurchasesSync() {
        // Queries the product details of all purchased products before
        // the purchases are validated with the ledger.
        proxiedBillingKit.productDetails().query(
            proxiedBillingKit.purchasedProducts().getAll().map { it.productId }
        )
        // getLedgerPurchases is resolved from BillingKitExt's scope, using the details queried
        // just above.
        val purchases = with(BillingKitExt) { proxiedBillingKit.getLedgerPurchases() }
        // Only these two exception types are caught and logged, and the purchase outcome reported
        // to the caller stays the same.
        try {
            ledgerManager.validatePurchasesSynchronous(purchases)
        } catch (exception: LedgerManager.ValidatePurchasesSynchronousException) {
            val prefix = "ValidatePurchasesSynchronousException: "
            logErrorWhenValidatingPurchases(prefix + exception.message)
        } catch (exception: IllegalStateException) {
            val prefix = "IllegalStateException: "
            logErrorWhenValidatingPurchases(prefix + exception.message)
        }
    }
}
