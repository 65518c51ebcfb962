/*
 * Queries the owned purchases of both product types, in-app and subscriptions, and hands one
 * combined result to a callback while emitting started, failed or succeeded events. start() stamps
 * the time, emits started, and passes queryPurchases to the billing service's runWhenConnected.
 * queryPurchases fires two asynchronous queries with separate listeners. Each listener stores its
 * response under a shared lock, ignoring any repeat, then calls tryFinish, which reports only once
 * both responses are stored. If the in-app query failed, its code is reported even when the
 * subscription query also failed; otherwise both purchase lists are concatenated, in-app first.
 */
package com.ralvalor.sdk.billingkit

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener
import com.android.billingclient.api.QueryPurchasesParams
import com.ralvalor.sdk.billingkit.api.events.QueryPurchasedProductEvent
import com.ralvalor.sdk.billingkit.api.product_id.ProductId
import com.ralvalor.sdk.billingkit.internal.events.EventBus
import com.ralvalor.sdk.billingkit.internal.store_service.QueryPurchasedProductOperationInput
import java.util.UUID

/**
 * A plain class, not a subclass of the purchase operation; the response fields are never reset, so
 * an instance serves one query.
 */
internal class QueryPurchasedProductOperation(
    input: QueryPurchasedProductOperationInput,
    private val billingService: GmsBillingService,
    private val eventBus: EventBus,
    private val callback: ResultCallback,
) {

    private var startTimeMillis: Long = 0
    /**
     * Null until the matching listener fires; the first response is kept and later ones are
     * dropped.
     */
    private var inAppResult: PurchasesResponse? = null
    private var subsResult: PurchasesResponse? = null
    val operationId = UUID.randomUUID().toString()
    /**
     * Internal input carries no caller id, so every event from an internal query reports "none" as
     * sdkOperationId.
     */
    val sdkOperationId = when (input) {
        is QueryPurchasedProductOperationInput.UserInitiated -> input.sdkOperationId
        QueryPurchasedProductOperationInput.Internal -> "none"
    }

    /**
     * Guards inAppResult and subsResult, which the two listeners may write from different threads.
     */
    private val lock = Any()

    /**
     * Listeners are fields, so each query type always reports through the same instance and
     * handler method.
     */
    private val inAppListener = PurchasesResponseListener { billingResult, purchases ->
        onInAppPurchasesResponse(billingResult, purchases)
    }

    private val subsListener = PurchasesResponseListener { billingResult, purchases ->
        onSubsPurchasesResponse(billingResult, purchases)
    }

    fun start() {
        startTimeMillis = System.currentTimeMillis()
        eventBus.emit(
            QueryPurchasedProductEvent.StoreService.OperationStarted(
                sdkOperationId = sdkOperationId,
                storeServiceOperationId = operationId,
            ),
        )
        // The started event and timestamp are recorded before the query is handed to
        // runWhenConnected, so elapsed time includes any wait there.
        billingService.runWhenConnected { queryPurchases() }
    }

    private fun queryPurchases() {
        val queryPurchaseSubsParams = QueryPurchasesParams.newBuilder()
            .setProductType(BillingClient.ProductType.SUBS)
            .build()
        val queryPurchaseInAppParams = QueryPurchasesParams.newBuilder()
            .setProductType(BillingClient.ProductType.INAPP)
            .build()
        // Issuing in-app first does not fix the order of responses; either listener may fire
        // first, which is why both feed tryFinish.
        billingService.queryPurchases(queryPurchaseInAppParams, inAppListener)
        billingService.queryPurchases(queryPurchaseSubsParams, subsListener)
    }

    private fun onSubsPurchasesResponse(billingResult: BillingResult, purchases: List<Purchase>) {
        synchronized(lock) {
            // A repeat subscription callback returns here without touching the stored response or
            // calling tryFinish.
            if (subsResult != null) return
            subsResult = PurchasesResponse(
                responseCode = billingResult.responseCode,
                purchases = purchases,
            )
        }
        tryFinish()
    }

    private fun onInAppPurchasesResponse(billingResult: BillingResult, purchases: List<Purchase>) {
        synchronized(lock) {
            if (inAppResult != null) return
            inAppResult = PurchasesResponse(
                responseCode = billingResult.responseCode,
                purchases = purchases,
            )
        }
        tryFinish()
    }

    private fun tryFinish() {
        synchronized(lock) {
            // Returning while either response is missing makes the first of the two tryFinish
            // calls a no-op.
            val subsResult = subsResult ?: return
            val inAppResult = inAppResult ?: return
            // reportResult, including the callback, runs while the lock is held.
            reportResult(
                subsResult = subsResult,
                inAppResult = inAppResult,
            )
        }
    }

    private fun reportResult(
        subsResult: PurchasesResponse,
        inAppResult: PurchasesResponse,
    ) {
        val elapsedTimeMillis = System.currentTimeMillis() - startTimeMillis

        when {
            // For example, in-app ERROR with subscriptions SERVICE_UNAVAILABLE produces only
            // "failed_to_query_managed_product_purchases_" followed by the in-app code, since this
            // branch returns first.
            inAppResult.responseCode != BillingClient.BillingResponseCode.OK -> {
                val message = "failed_to_query_managed_product_purchases_${inAppResult.responseCode}"
                eventBus.emit(
                    QueryPurchasedProductEvent.StoreService.OperationFailed(
                        sdkOperationId = sdkOperationId,
                        storeServiceOperationId = operationId,
                        elapsedMsSinceStarted = elapsedTimeMillis,
                        storeServiceErrorMessage = message,
                    ),
                )
                callback.onResult(QueryResult.Error(message = message))
                return
            }
            subsResult.responseCode != BillingClient.BillingResponseCode.OK -> {
                val message = "failed_to_query_subscription_purchases_${subsResult.responseCode}"
                eventBus.emit(
                    QueryPurchasedProductEvent.StoreService.OperationFailed(
                        sdkOperationId = sdkOperationId,
                        storeServiceOperationId = operationId,
                        elapsedMsSinceStarted = elapsedTimeMillis,
                        storeServiceErrorMessage = message,
                    ),
                )
                callback.onResult(QueryResult.Error(message = message))
                return
            }
        }

        // The combined list holds in-app purchases before subscription purchases.
        val purchases = inAppResult.purchases + subsResult.purchases

        // Only the first product id of each purchase is reported, so a purchase listing several
        // products contributes one id.
        eventBus.emit(
            QueryPurchasedProductEvent.StoreService.OperationSucceeded(
                sdkOperationId = sdkOperationId,
                storeServiceOperationId = operationId,
                elapsedMsSinceStarted = elapsedTimeMillis,
                productIds = purchases.map { purchase ->
                    ProductId(value = purchase.products[0])
                },
            ),
        )
        callback.onResult(
            QueryResult.Success(
                purchases = purchases,
            ),
        )
    }

    /**
     * Success holds the merged purchases; Error holds the same message sent in the failed event.
     */
    sealed interface QueryResult {
        data class Success(val purchases: List<Purchase>) : QueryResult
        data class Error(val message: String) : QueryResult
    }

    /**
     * Raw response code and purchase list from one query type, kept until both types have
     * answered.
     */
    internal class PurchasesResponse(
        val responseCode: Int,
        val purchases: List<Purchase>,
    )

    /**
     * A fun interface, so callers can pass a lambda as the callback.
     */
    fun interface ResultCallback {
        fun onResult(result: QueryResult)
    }
}
