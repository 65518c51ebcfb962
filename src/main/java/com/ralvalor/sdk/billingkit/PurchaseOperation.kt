/*
 * Runs one user-initiated purchase through the billing client and reports its progress as events
 * on the event bus. purchase() records the start time and emits a started event. It then blocks on
 * a product-details query for the ordered product, builds flow parameters (adding the offer token
 * for subscription offers), and blocks again while the flow is launched through the main-thread
 * handler. It maps the launch response code to a PurchaseResult and emits a failed event on any
 * failure up to that point. The overridden toPurchaseResult wraps the parent's mapping of a later
 * response code and purchase list, emitting failed or succeeded with elapsed time measured from
 * the same startTimeMillis, so purchase() must run before it for that time to mean anything.
 */
package com.ralvalor.sdk.billingkit

import android.app.Activity
import android.os.Handler
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryProductDetailsParams
import com.ralvalor.sdk.billingkit.api.events.PurchaseEvent
import com.ralvalor.sdk.billingkit.api.product_order.ManagedProductOrder
import com.ralvalor.sdk.billingkit.api.product_order.ProductOrder
import com.ralvalor.sdk.billingkit.api.product_order.SubscriptionOfferOrder
import com.ralvalor.sdk.billingkit.internal.events.EventBus
import com.ralvalor.sdk.billingkit.internal.store_service.PurchaseOperationInput
import com.ralvalor.sdk.billingkit.internal.store_service.PurchaseOperationResult
import java.util.UUID
import java.util.concurrent.CountDownLatch

/**
 * One instance covers one purchase attempt; operationId, startTimeMillis and input.sdkOperationId
 * are shared by every event it emits, so started, failed and succeeded events can be correlated.
 */
internal class PurchaseOperation(
    override val input: PurchaseOperationInput.UserInitiated,
    private val billingService: GmsBillingService,
    private val mainThreadHandler: Handler,
    private val eventBus: EventBus,
) : torrevel.PurchaseOperation(input) {

    /**
     * Random per-instance id reported as storeServiceOperationId, kept apart from the
     * caller-supplied input.sdkOperationId.
     */
    val operationId = UUID.randomUUID().toString()

    /**
     * Stays 0 until purchase() sets it, so an elapsed time computed before then would equal the
     * raw current epoch milliseconds.
     */
    private var startTimeMillis: Long = 0

    /**
     * Describes only whether the flow could be started; Success means the launch returned OK, not
     * that anything was bought.
     */
    sealed interface PurchaseResult {
        object Success : PurchaseResult
        data class Error(val errorCode: PurchaseOperationResult.Error.Code) : PurchaseResult
    }

    /**
     * Blocks the calling thread twice, first for the product-details callback and then for the
     * posted launch, so it returns only after both have completed.
     */
    fun purchase(hostActivity: Activity): PurchaseResult {
        startTimeMillis = System.currentTimeMillis()
        emitStarted()
        val productDetails = queryProductDetails(
            billingService = billingService,
            productOrder = input.productOrder,
        )
        // Null covers both an empty query response and a response that lacks the requested product
        // id; both map to UNSPECIFIED.
        if (productDetails == null) {
            emitFailed(
                elapsedTimeMillis = System.currentTimeMillis() - startTimeMillis,
                message = "failed_to_query_product_details",
            )
            return PurchaseResult.Error(
                errorCode = PurchaseOperationResult.Error.Code.UNSPECIFIED,
            )
        }
        val launchParams = createBillingFlowParams(
            productOrder = input.productOrder,
            productDetails = productDetails,
        )
        val responseCode = launchBillingFlow(
            billingService = billingService,
            hostActivity = hostActivity,
            launchParams = launchParams,
        ).responseCode
        // For example USER_CANCELED or any other code not listed falls into the else branch and
        // becomes UNSPECIFIED; only SERVICE_UNAVAILABLE and ITEM_ALREADY_OWNED keep a specific
        // code.
        val result = when (responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                PurchaseResult.Success
            }
            BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE -> {
                PurchaseResult.Error(
                    errorCode = PurchaseOperationResult.Error.Code.STORE_SERVICE_UNAVAILABLE,
                )
            }
            BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> {
                PurchaseResult.Error(
                    errorCode = PurchaseOperationResult.Error.Code.ITEM_ALREADY_OWNED,
                )
            }
            else -> {
                PurchaseResult.Error(
                    errorCode = PurchaseOperationResult.Error.Code.UNSPECIFIED,
                )
            }
        }
        // Launch errors get a failed event here with a "failed_to_start_" message; a launch that
        // returned OK emits nothing here, leaving the outcome event to toPurchaseResult.
        if (result is PurchaseResult.Error) {
            emitStartFailed(
                elapsedTimeMillis = System.currentTimeMillis() - startTimeMillis,
                purchaseError = result,
            )
        }
        return result
    }

    // Launches the billing flow on the main thread and blocks until it returns.
    private fun launchBillingFlow(
        billingService: GmsBillingService,
        hostActivity: Activity,
        launchParams: BillingFlowParams,
    ): BillingResult {
        // The latch lets the calling thread wait for the runnable posted to the main thread;
        // countDown happens after the assignment, and the latch guarantees that assignment is
        // visible once await returns.
        val lock = CountDownLatch(1)
        var billingResult: BillingResult? = null
        mainThreadHandler.post {
            billingResult = billingService.launchBillingFlow2(hostActivity, launchParams)
            lock.countDown()
        }
        lock.await()
        // The assertion holds because the latch is released only after billingResult has been set.
        return billingResult!!
    }

    /**
     * Waits on a latch for the asynchronous callback, then returns the details whose id matches
     * the order, or null.
     */
    private fun queryProductDetails(
        billingService: GmsBillingService,
        productOrder: ProductOrder,
    ): ProductDetails? {
        val productId = productOrder.productId.value
        // The product type follows the order's subtype: ManagedProductOrder queries INAPP and
        // SubscriptionOfferOrder queries SUBS; the when has no else branch, so a new subtype needs
        // a branch here to compile.
        val product: QueryProductDetailsParams.Product = QueryProductDetailsParams.Product.newBuilder()
            .setProductId(productId)
            .setProductType(
                when (productOrder) {
                    is ManagedProductOrder -> BillingClient.ProductType.INAPP
                    is SubscriptionOfferOrder -> BillingClient.ProductType.SUBS
                },
            )
            .build()
        val query: QueryProductDetailsParams = QueryProductDetailsParams.newBuilder()
            .setProductList(listOf(product))
            .build()
        val result = mutableListOf<ProductDetails>()
        val signal = CountDownLatch(1)
        // The callback's response code is ignored; a failed query shows up only as an empty list,
        // which later yields null.
        billingService.queryProductDetails(query) { _, results ->
            result += results
            signal.countDown()
        }
        signal.await()
        // Matching on productId keeps only details for the requested product, even if the response
        // holds others.
        val productDetails = result.firstOrNull { productDetails ->
            productDetails.productId == productId
        }
        return productDetails
    }

    fun createBillingFlowParams(
        productOrder: ProductOrder,
        productDetails: ProductDetails,
    ): BillingFlowParams {
        val productParams = BillingFlowParams.ProductDetailsParams.newBuilder().apply {
            setProductDetails(productDetails)
            // Only subscription orders carry an offer token; managed products are bought without
            // one.
            if (productOrder is SubscriptionOfferOrder) {
                setOfferToken(productOrder.offerToken)
            }
        }
        val params: BillingFlowParams = BillingFlowParams.newBuilder()
            .setProductDetailsParamsList(
                listOf(productParams.build()),
            )
            .build()
        return params
    }

    private fun emitStarted() {
        eventBus.emit(
            PurchaseEvent.StoreService.OperationStarted(
                sdkOperationId = input.sdkOperationId,
                productId = input.productOrder.productId,
                storeServiceOperationId = operationId,
            ),
        )
    }

    private fun emitStartFailed(
        elapsedTimeMillis: Long,
        purchaseError: PurchaseResult.Error,
    ) {
        emitFailed(
            elapsedTimeMillis = elapsedTimeMillis,
            message = "failed_to_start_${purchaseError.errorCode}",
        )
    }

    /**
     * The "failed_to_purchase_" prefix separates outcome failures from "failed_to_start_" launch
     * failures in the event message.
     */
    private fun emitPurchaseFailed(
        elapsedTimeMillis: Long,
        purchaseError: PurchaseOperationResult.Error,
    ) {
        emitFailed(
            elapsedTimeMillis = elapsedTimeMillis,
            message = "failed_to_purchase_${purchaseError.errorCode}",
        )
    }

    private fun emitFailed(elapsedTimeMillis: Long, message: String) {
        eventBus.emit(
            PurchaseEvent.StoreService.OperationFailed(
                sdkOperationId = input.sdkOperationId,
                productId = input.productOrder.productId,
                storeServiceOperationId = operationId,
                elapsedMsSinceStarted = elapsedTimeMillis,
                storeServiceErrorMessage = message,
            ),
        )
    }

    private fun emitSucceeded(elapsedTimeMillis: Long) {
        eventBus.emit(
            PurchaseEvent.StoreService.OperationSucceeded(
                sdkOperationId = input.sdkOperationId,
                productId = input.productOrder.productId,
                storeServiceOperationId = operationId,
                elapsedMsSinceStarted = elapsedTimeMillis,
            ),
        )
    }

    /**
     * Elapsed time is measured from the startTimeMillis set by purchase(); the parent's result is
     * returned unchanged after the matching event is emitted.
     */
    override fun toPurchaseResult(responseCode: Int, purchases: List<Purchase>?): PurchaseOperationResult {
        val result = super.toPurchaseResult(responseCode, purchases)
        val elapsedTimeMillis = System.currentTimeMillis() - startTimeMillis
        when (result) {
            is PurchaseOperationResult.Error -> {
                emitPurchaseFailed(
                    elapsedTimeMillis = elapsedTimeMillis,
                    purchaseError = result,
                )
            }
            is PurchaseOperationResult.Success -> emitSucceeded(elapsedTimeMillis)
        }
        return result
    }
}
