/*
 * Fetches product details for a set of ids by querying every id twice, once as a subscription and
 * once as an in-app product, and merges both answers into one callback. Each response listener
 * stores the first result for its type under lock and then calls tryComplete, which acts only once
 * both results are present and the completed flag is still unset. The query emits a started event
 * in start, then a succeeded event if every requested id appears in the merged list, and otherwise
 * a failed event that carries both response codes. An empty id list completes at once with two
 * EMPTY results and never touches the billing service.
 */
package com.ralvalor.sdk.billingkit

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetailsResponseListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.ralvalor.sdk.billingkit.api.events.QueryProductDetailsEvent
import com.ralvalor.sdk.billingkit.api.product_id.ProductId
import com.ralvalor.sdk.billingkit.internal.events.EventBus
import org.json.JSONException
import org.json.JSONObject
import java.util.UUID

internal class ProductDetailsQuery(
    private val gmsBillingService: GmsBillingService,
    productIds: Collection<ProductId>,
    private val eventBus: EventBus,
    private val callback: ProductDetailsCallback
) {

    /**
     * Copied into a list so that later changes to the caller's collection do not affect the query.
     */
    private val productIds: List<ProductId> = productIds.toList()
    private val operationId: String = UUID.randomUUID().toString()

    /**
     * Guards the two results and completed, which start and both listener callbacks all reach.
     */
    private val lock = Any()
    private var subscriptionResult: ProductDetailsResult? = null
    private var inAppResult: ProductDetailsResult? = null
    private var completed = false

    /**
     * Set by start; tryComplete measures the duration from it.
     */
    private var startTimeMillis = 0L

    fun start() {
        startTimeMillis = System.currentTimeMillis()

        emitStarted()

        if (productIds.isEmpty()) {
            synchronized(lock) {
                subscriptionResult = ProductDetailsResult.EMPTY
                inAppResult = ProductDetailsResult.EMPTY
            }
            tryComplete()
        } else {
            // The runnable runs even if connection setup fails, so both queries are still sent.
            // The companion function takes the query object as an explicit argument.
            gmsBillingService.runWhenConnected(Runnable { queryAll(this) })
        }
    }

    /**
     * Duplicates are harmless here. For example, if a and b are requested but details come back
     * only for a, the result is false and a failed event follows.
     */
    private fun containsAllProductIds(productDetails: List<ProductDetails>, productIds: List<ProductId>): Boolean {
        val requested = productDetails.mapTo(mutableListOf()) { ProductId(it.productId) }
        return requested.containsAll(productIds)
    }

    // Completes only once both the subscription and the in-app results have arrived.
    private fun tryComplete() {
        // The callback is invoked while the lock is held, and only once per query, because
        // completed is set first.
        synchronized(lock) {
            val subscription = subscriptionResult
            if (subscription != null) {
                val inApp = inAppResult
                if (inApp != null && !completed) {
                    completed = true
                    val productDetails = mutableListOf<ProductDetails>()
                    productDetails.addAll(subscription.detailsList)
                    productDetails.addAll(inApp.detailsList)
                    // Matching relies on ProductId equality between the wrapped detail ids and the
                    // requested ids.
                    val containsAllProductIds = containsAllProductIds(productDetails, productIds)
                    val duration = System.currentTimeMillis() - startTimeMillis
                    if (containsAllProductIds) {
                        emitSucceeded(duration)
                    } else {
                        emitFailed(duration)
                    }
                    // Delivered on both success and failure, so the list may be missing some of
                    // the requested ids.
                    callback.onProductDetailsRetrieved(productDetails)
                }
            }
        }
    }

    private fun emitStarted() {
        val event = QueryProductDetailsEvent.StoreService.OperationStarted(
            operationId,
            productIds
        )
        eventBus.emit(event)
    }

    private fun emitSucceeded(durationMillis: Long) {
        val event = QueryProductDetailsEvent.StoreService.OperationSucceeded(
            operationId,
            productIds,
            durationMillis
        )
        eventBus.emit(event)
    }

    private fun emitFailed(durationMillis: Long) {
        // The message is a JSON object holding the response code of each partial result, keyed by
        // subscription and by managed product.
        val message = try {
            JSONObject().apply {
                // The !! is valid because tryComplete, the only caller, runs this only after it
                // has checked both results for null.
                put("subscription_partial_result", subscriptionResult!!.responseCode)
                put("managed_product_partial_result", inAppResult!!.responseCode)
            }.toString()
        } catch (e: JSONException) {
            "Failed to craft error message: ${e.message}"
        }
        val event = QueryProductDetailsEvent.StoreService.OperationFailed(
            operationId,
            productIds,
            durationMillis,
            message
        )
        eventBus.emit(event)
    }

    fun interface ProductDetailsCallback {
        fun onProductDetailsRetrieved(productDetails: List<ProductDetails>)
    }

    private val inAppListener = ProductDetailsResponseListener { billingResult: BillingResult, productDetails: List<ProductDetails> ->
        synchronized(lock) {
            // Only the first response is kept; a repeated callback returns without calling
            // tryComplete.
            if (inAppResult != null) return@ProductDetailsResponseListener
            inAppResult = ProductDetailsResult(billingResult.responseCode, productDetails)
        }
        tryComplete()
    }

    private val subscriptionListener = ProductDetailsResponseListener { billingResult: BillingResult, productDetails: List<ProductDetails> ->
        synchronized(lock) {
            if (subscriptionResult != null) return@ProductDetailsResponseListener
            subscriptionResult = ProductDetailsResult(billingResult.responseCode, productDetails)
        }
        tryComplete()
    }

    internal class ProductDetailsResult(
        val responseCode: Int,
        val detailsList: List<ProductDetails>
    ) {

        companion object {
            /**
             * Uses OK with no details, so a query with no ids passes containsAll trivially and
             * emits a succeeded event.
             */
            val EMPTY = ProductDetailsResult(BillingClient.BillingResponseCode.OK, emptyList())
        }
    }

    companion object {
        /**
         * Because the lists are merged, an id found under only one of the two types still counts
         * as found.
         */
        private fun queryAll(query: ProductDetailsQuery) {
            val subscriptions = mutableListOf<QueryProductDetailsParams.Product>()
            val inApps = mutableListOf<QueryProductDetailsParams.Product>()
            query.productIds.forEach { productId ->
                subscriptions += QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(productId.value)
                    .setProductType(BillingClient.ProductType.SUBS)
                    .build()
                inApps += QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(productId.value)
                    .setProductType(BillingClient.ProductType.INAPP)
                    .build()
            }

            val subsParams = QueryProductDetailsParams.newBuilder()
                .setProductList(subscriptions)
                .build()
            query.gmsBillingService.queryProductDetails(subsParams, query.subscriptionListener)

            val mpParams = QueryProductDetailsParams.newBuilder()
                .setProductList(inApps)
                .build()
            query.gmsBillingService.queryProductDetails(mpParams, query.inAppListener)
        }
    }
}
