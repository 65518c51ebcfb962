/*
 * Wraps the app store's billing client behind one interface: querying product details and owned
 * purchases, launching purchases from an Activity, consuming purchases, and turning store
 * purchases or verified records into Transaction lists. Queries and consumption answer through
 * callbacks passed per call, while purchase outcomes and internal errors go to listeners held by
 * the service.
 */
package com.ralvalor.sdk.billingkit.internal.store_service

import android.app.Activity
import com.ralvalor.sdk.billingkit.api.product_details.ProductDetails
import com.ralvalor.sdk.billingkit.api.product_details.SubscriptionDetails
import com.ralvalor.sdk.billingkit.api.product_id.ProductId
import com.ralvalor.sdk.billingkit.internal.StorePurchase
import com.ralvalor.sdk.billingkit.internal.transaction.Transaction
import com.ralvalor.sdk.billingkit.internal.transaction.VerifiedTransactionRepository

internal interface StoreService {

    /**
     * Coarse error categories: the service being unavailable versus any other failure.
     */
    enum class ErrorCode {
        SERVICE_UNAVAILABLE,
        OTHER
    }

    fun interface QueryProductDetailsCallback {
        fun onProductDetailsRetrieved(detailsList: List<ProductDetails>)
    }

    fun interface QueryPurchasedProductCallback {
        fun onStorePurchasesResponse(result: QueryPurchasedProductOperationResult)
    }

    fun interface ConsumeCallback {
        fun onConsumed(result: ConsumeOperationResult)
    }

    interface Listener {
        fun onInternalError(throwable: Throwable)
    }

    interface PurchaseListener {
        fun onPurchaseOperationResultReceived(result: PurchaseOperationResult)
    }

    fun initialize()

    fun queryProductDetails(
        productIds: Collection<ProductId>,
        callback: QueryProductDetailsCallback
    )
    fun queryPurchasedProduct(
        input: QueryPurchasedProductOperationInput,
        callback: QueryPurchasedProductCallback
    )

    /**
     * Both converters run synchronously and take the subscription details list together with the
     * purchases or verified records to build each Transaction.
     */
    fun transactionsFromPurchases(
        allSubscriptionDetails: List<SubscriptionDetails>,
        purchases: Collection<StorePurchase>
    ): List<Transaction>

    fun transactionsFromVerifiedTransactions(
        allSubscriptionDetails: List<SubscriptionDetails>,
        verifiedTransactions: Collection<VerifiedTransactionRepository.VerifiedTransaction>
    ): List<Transaction>

    /**
     * Takes no callback and returns nothing, so a PurchaseListener must be added beforehand to
     * receive the PurchaseOperationResult.
     */
    fun purchaseProductOrder(activity: Activity, input: PurchaseOperationInput.UserInitiated)
    fun consume(
        sdkOperationId: String,
        productId: ProductId,
        purchaseToken: String,
        callback: ConsumeCallback
    )

    fun addPurchaseListener(listener: PurchaseListener)
    fun removePurchaseListener(listener: PurchaseListener)

    /**
     * Listeners added here get internal failures as a Throwable rather than through any per-call
     * callback.
     */
    fun addStoreBillingListener(listener: Listener)
    fun removeStoreBillingListener(listener: Listener)
}
