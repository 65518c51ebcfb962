/*
 * Connects the Google Play billing wrapper to the SDK's store service interface. It starts user
 * purchases, consumes purchases, queries product details and owned purchases, and passes results
 * to registered listeners. Only one user purchase can be pending at a time, held in purchaseFlow
 * and guarded by lock. Purchase updates and connection errors come in through BillingCallbacks
 * once initialize has registered it. They are posted to a private worker thread, acknowledged,
 * matched to the pending flow or treated as external, and then sent to purchase listeners. Product
 * details are split into managed products and subscriptions, and the configured free-trial
 * override is applied to each subscription offer's pricing phases.
 */
package com.ralvalor.sdk.billingkit

import android.app.Activity
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.util.Log
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.ralvalor.sdk.billingkit.api.product_details.ManagedProductDetails
import com.ralvalor.sdk.billingkit.api.product_details.SubscriptionDetails
import com.ralvalor.sdk.billingkit.api.product_id.ProductId
import com.ralvalor.sdk.billingkit.internal.StorePurchase
import com.ralvalor.sdk.billingkit.internal.events.EventBus
import com.ralvalor.sdk.billingkit.internal.store_service.PurchaseOperationInput
import com.ralvalor.sdk.billingkit.internal.store_service.PurchaseOperationResult
import com.ralvalor.sdk.billingkit.internal.store_service.QueryPurchasedProductOperationInput
import com.ralvalor.sdk.billingkit.internal.store_service.QueryPurchasedProductOperationResult
import com.ralvalor.sdk.billingkit.internal.store_service.StoreService
import com.ralvalor.sdk.billingkit.internal.transaction.Transaction
import com.ralvalor.sdk.billingkit.internal.transaction.VerifiedTransactionRepository
import torrevel.ExternalPurchaseOperation
import torrevel.SubscriptionPeriodParser
import java.util.Locale
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.concurrent.thread

/**
 * Store service backed by GmsBillingService; overrideParameters only affects how subscription
 * pricing phases are mapped.
 */
internal class GmsStoreService(
    private val gmsBillingService: GmsBillingService,
    private val eventBus: EventBus,
    private val overrideParameters: BillingConfig.OverrideParameters
): StoreService {

    /**
     * Copy-on-write lists let notifyPurchaseListeners and notifyInternalError iterate without
     * locking, even when a listener adds or removes listeners during the callback.
     */
    private val purchaseListeners = CopyOnWriteArrayList<StoreService.PurchaseListener>()
    private val storeListeners = CopyOnWriteArrayList<StoreService.Listener>()

    /**
     * Main-thread handler passed to every PurchaseOperation this class creates.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Guards purchaseFlow, which startPurchase sets and handlePurchasesUpdated reads and clears
     * from different threads.
     */
    private val lock = Any()
    private val workerHandler: Handler
    /**
     * Non-null while a user-initiated purchase is in progress; handlePurchasesUpdated matches the
     * next purchase update to it and clears it.
     */
    private var purchaseFlow: PurchaseOperation? = null
    private val productDetailsMapper = ProductDetailsMapper()

    init {
        // One dedicated looper thread runs every billing callback, so purchase updates and
        // connection failures are handled one at a time in arrival order.
        val thread = HandlerThread("billing-kit-gms-manager").apply { start() }
        workerHandler = Handler(thread.looper)
    }

    /**
     * The client is initialized first, then BillingCallbacks is registered, so purchase updates
     * and errors are routed to the worker thread.
     */
    override fun initialize() {
        gmsBillingService.initClient()
        gmsBillingService.setPurchaseListener(BillingCallbacks(this))
    }

    override fun purchaseProductOrder(activity: Activity, input: PurchaseOperationInput.UserInitiated) {
        startPurchase(activity, input)
    }

    /**
     * Each call builds a new ConsumeOperation, so concurrent consumes share no state here; the
     * outcome reaches only the given callback, not the listeners.
     */
    override fun consume(
        sdkOperationId: String,
        productId: ProductId,
        purchaseToken: String,
        callback: StoreService.ConsumeCallback
    ) {
        val consumeOperation = ConsumeOperation(
            sdkOperationId = sdkOperationId,
            productId = productId,
            purchaseToken = purchaseToken,
            gmsBillingService = gmsBillingService,
            eventBus = eventBus
        )
        consumeOperation.consume(callback)
    }

    /**
     * The contains check and add run under one monitor, so two threads adding the same listener
     * cannot both insert it; removePurchaseListener locks the same monitor.
     */
    override fun addPurchaseListener(listener: StoreService.PurchaseListener) = synchronized(purchaseListeners) {
        if (!purchaseListeners.contains(listener)) {
            purchaseListeners.add(listener)
        }
    }

    /**
     * Adding a listener that is already registered does nothing, so each listener receives
     * internal errors once.
     */
    override fun addStoreBillingListener(listener: StoreService.Listener) {
        if (!storeListeners.contains(listener)) {
            storeListeners.add(listener)
        }
    }

    /**
     * A single details query result is split by product type: INAPP entries become managed
     * products and SUBS entries become subscriptions, concatenated with managed products first;
     * entries of any other type are dropped.
     */
    override fun queryProductDetails(
        productIds: Collection<ProductId>,
        callback: StoreService.QueryProductDetailsCallback
    ) {
        queryProductDetailsInternal(productIds) { productDetails ->
            val managedProducts = productDetailsMapper.mapManagedProducts(productDetails)
            val subscriptions = productDetailsMapper.mapSubscriptions(productDetails, overrideParameters)
            callback.onProductDetailsRetrieved(managedProducts + subscriptions)
        }
    }

    /**
     * On success, every returned purchase is sent to acknowledgePurchase before the callback
     * receives the mapped StorePurchase list; an error passes only its message through.
     */
    override fun queryPurchasedProduct(input: QueryPurchasedProductOperationInput, callback: StoreService.QueryPurchasedProductCallback) {
        QueryPurchasedProductOperation(
            input = input,
            billingService = gmsBillingService,
            eventBus = eventBus
        ) { gmsResult ->
            when (gmsResult) {
                is QueryPurchasedProductOperation.QueryResult.Success -> {
                    acknowledgePurchases(gmsResult.purchases)
                    val result = QueryPurchasedProductOperationResult.Success(gmsResult.purchases.toStorePurchases())
                    callback.onStorePurchasesResponse(result)
                }
                is QueryPurchasedProductOperation.QueryResult.Error -> {
                    callback.onStorePurchasesResponse(QueryPurchasedProductOperationResult.Error(gmsResult.message))
                }
            }
        }.start()
    }

    override fun removePurchaseListener(listener: StoreService.PurchaseListener) {
        synchronized(purchaseListeners) {
            purchaseListeners.remove(listener)
        }
    }

    override fun removeStoreBillingListener(listener: StoreService.Listener) {
        storeListeners.remove(listener)
    }

    /**
     * A purchase is flagged as a subscription when its product id appears among the subscription
     * details. Example: details for [A] with purchases A and B give A subscription=true and B
     * subscription=false.
     */
    override fun transactionsFromPurchases(
        allSubscriptionDetails: List<SubscriptionDetails>,
        purchases: Collection<StorePurchase>
    ): List<Transaction> {
        val subscriptionsProductIds = allSubscriptionDetails.map { it.productId }
        return purchases.map {
            Transaction(
                productId = it.productId,
                token = it.purchaseToken,
                subscription = subscriptionsProductIds.contains(it.productId),
                quantity = it.quantity
            )
        }
    }

    /**
     * Same subscription classification as transactionsFromPurchases, applied to verified
     * transactions instead of store purchases.
     */
    override fun transactionsFromVerifiedTransactions(
        allSubscriptionDetails: List<SubscriptionDetails>,
        verifiedTransactions: Collection<VerifiedTransactionRepository.VerifiedTransaction>
    ): List<Transaction> {
        val subscriptionsProductIds = allSubscriptionDetails.map { it.productId }
        return verifiedTransactions.map { verifiedTransaction ->
            Transaction(
                productId = verifiedTransaction.productId,
                subscription = subscriptionsProductIds.contains(verifiedTransaction.productId),
                token = verifiedTransaction.token,
                quantity = verifiedTransaction.quantity
            )
        }
    }

    /**
     * Only the first product id of each purchase is kept; a purchase with several products maps to
     * a single StorePurchase.
     */
    private fun List<Purchase>.toStorePurchases() = this.map { purchase ->
        StorePurchase(
            productId = ProductId(purchase.products[0]),
            purchaseToken = purchase.purchaseToken,
            quantity = purchase.quantity
        )
    }

    /**
     * Errors are reported through the purchase listeners, not the store listeners.
     */
    private fun postError(input: PurchaseOperationInput, errorCode: PurchaseOperationResult.Error.Code) {
        notifyPurchaseListeners(PurchaseOperationResult.Error(input, errorCode))
    }

    /**
     * A null list does nothing; each purchase is checked and acknowledged on its own.
     */
    private fun acknowledgePurchases(purchases: List<Purchase>?) = purchases?.forEach {
        acknowledgePurchase(it)
    }

    /**
     * Only purchases in the PURCHASED state that are not yet acknowledged get a request. An
     * acknowledgement failure goes to the store listeners as an IllegalStateException and does not
     * change any purchase result.
     */
    private fun acknowledgePurchase(purchase: Purchase) {
        if (purchase.purchaseState != Purchase.PurchaseState.PURCHASED) {
            // Acknowledge only purchased state;
            return
        }
        if (purchase.isAcknowledged) {
            // Purchase is already acknowledged;
            return
        }
        val params = AcknowledgePurchaseParams.newBuilder()
            .setPurchaseToken(purchase.purchaseToken)
            .build()
        val listener = AcknowledgePurchaseResponseListener { result ->
            Log.d(LOG_TAG, "acknowledge purchase <-- $result")
            val code = result.responseCode
            if (code != BillingClient.BillingResponseCode.OK) {
                notifyInternalError(
                    IllegalStateException(
                        "Failed to acknowledge purchase responseCode: $code productId: ${purchase.products[0]}"
                    )
                )
            }
        }
        Log.d(LOG_TAG, "acknowledge purchase --> $purchase")
        gmsBillingService.acknowledgePurchase2(params, listener)
    }

    /**
     * The check and assignment of purchaseFlow happen under lock, so only one user purchase can
     * start. A second call while one is pending gets PURCHASE_OPERATION_ALREADY_PENDING and leaves
     * the pending flow as it is. The flow then runs on a new thread, so the caller returns at
     * once.
     */
    private fun startPurchase(activity: Activity, input: PurchaseOperationInput.UserInitiated) {
        synchronized(this.lock) {
            if (this.purchaseFlow == null) {
                val flow = PurchaseOperation(input, gmsBillingService, mainHandler, eventBus)
                this.purchaseFlow = flow
                thread { runPurchaseFlow(flow, activity, input) }
            } else {
                postError(
                    input = input,
                    errorCode = PurchaseOperationResult.Error.Code.PURCHASE_OPERATION_ALREADY_PENDING
                )
            }
        }
    }

    /**
     * Only a failure returned directly by flow.purchase is reported here; the final result of a
     * launched purchase comes later through onPurchasesResult and handlePurchasesUpdated.
     */
    private fun runPurchaseFlow(
        flow: PurchaseOperation,
        activity: Activity,
        input: PurchaseOperationInput.UserInitiated
    ) {
        val initialResult = flow.purchase(activity)
        if (initialResult is PurchaseOperation.PurchaseResult.Error) {
            postError(
                input = input,
                errorCode = initialResult.errorCode
            )
        }
    }

    private fun createBillingCallbacks(): GmsBillingService.PurchasesResultListener {
        return BillingCallbacks(this)
    }

    /**
     * Thin wrapper that builds and starts a ProductDetailsQuery; the callback receives the raw
     * ProductDetails list.
     */
    private fun queryProductDetailsInternal(
        productIds: Collection<ProductId>,
        callback: ProductDetailsQuery.ProductDetailsCallback
    ) {
        ProductDetailsQuery(
            gmsBillingService = gmsBillingService,
            productIds = productIds,
            eventBus = eventBus,
            callback = callback
        ).start()
    }

    /**
     * Delivers non-fatal failures, such as failed acknowledgements, to the store listeners.
     */
    private fun notifyInternalError(cause: Throwable) = storeListeners.forEach { it.onInternalError(cause) }

    /**
     * Every purchase result, whether success, error, user-initiated or external, goes out through
     * this single path.
     */
    private fun notifyPurchaseListeners(result: PurchaseOperationResult) = purchaseListeners.forEach {
        it.onPurchaseOperationResultReceived(result)
    }

    /**
     * Bridges GmsBillingService callbacks into this service by posting each one to the worker
     * handler, so the handling runs off the caller's thread.
     */
    internal class BillingCallbacks(private val gmsStoreService: GmsStoreService): GmsBillingService.PurchasesResultListener {

        /**
         * The received errorCode is not forwarded; every error is reported as
         * STORE_SERVICE_UNAVAILABLE for an External input.
         */
        override fun onError(errorCode: StoreService.ErrorCode) {
            gmsStoreService.workerHandler.post { reportConnectionFailure(gmsStoreService) }
        }

        override fun onPurchasesResult(responseCode: Int, purchases: List<Purchase>) {
            gmsStoreService.workerHandler.post { handlePurchasesUpdated(responseCode, gmsStoreService, purchases) }
        }

        companion object {

            /**
             * Acknowledges the purchases first. It then builds the result under lock and clears
             * purchaseFlow, which allows the next startPurchase, and notifies the listeners after
             * the lock is released.
             */
            private fun handlePurchasesUpdated(
                responseCode: Int,
                gmsStoreService: GmsStoreService,
                purchases: List<Purchase>?
            ) {
                Log.d(LOG_TAG, "onPurchasesUpdated responseCode:" + responseCode)
                gmsStoreService.acknowledgePurchases(purchases)
                val result: PurchaseOperationResult
                synchronized(gmsStoreService.lock) {
                    // Example: after a user-started purchase, the pending flow builds the result
                    // and purchaseFlow becomes null; an update with no pending flow, such as one
                    // arriving later or from outside the app, is built by
                    // ExternalPurchaseOperation.
                    result = if (gmsStoreService.purchaseFlow != null) {
                        gmsStoreService.purchaseFlow!!.toPurchaseResult(responseCode, purchases).also {
                            gmsStoreService.purchaseFlow = null
                        }
                    } else {
                        // No pending purchase started by the user: the update comes from outside the app
                        ExternalPurchaseOperation(PurchaseOperationInput.External).toPurchaseResult(responseCode, purchases)
                    }
                }
                gmsStoreService.notifyPurchaseListeners(result)
            }

            private fun reportConnectionFailure(gmsStoreService: GmsStoreService) {
                Log.e(LOG_TAG, "Connection to play store has failed.")
                gmsStoreService.postError(
                    PurchaseOperationInput.External,
                    PurchaseOperationResult.Error.Code.STORE_SERVICE_UNAVAILABLE
                )
            }
        }
    }

    /**
     * Converts Play ProductDetails into the SDK's managed product and subscription models.
     */
    internal class ProductDetailsMapper {

        /**
         * A SUBS product with null subscriptionOfferDetails makes checkNotNull throw
         * IllegalStateException, which stops the whole mapping and not just that product.
         */
        fun mapSubscriptions(productDetailsList: List<ProductDetails>, overrideParameters: BillingConfig.OverrideParameters): List<SubscriptionDetails> {
            if (productDetailsList.isEmpty()) {
                return emptyList()
            }
            return productDetailsList
                .filter { it.productType == BillingClient.ProductType.SUBS }
                .map {
                    val productId = ProductId(it.productId)
                    SubscriptionDetails(
                        productId = productId,
                        offers = mapOffers(
                            productId = productId,
                            originalOffers = checkNotNull(it.subscriptionOfferDetails) {
                                "Null subscriptionOfferDetails for productId: ${productId.value}"
                            },
                            overrideParameters = overrideParameters
                        )
                    )
                }
        }

        /**
         * An INAPP product with null oneTimePurchaseOfferDetails throws IllegalStateException; the
         * price fields are copied unchanged from the one-time offer.
         */
        fun mapManagedProducts(productDetailsList: List<ProductDetails>): List<ManagedProductDetails> {
            if (productDetailsList.isEmpty()) {
                return emptyList()
            }
            return productDetailsList
                .filter { it.productType == BillingClient.ProductType.INAPP }
                .map {
                    val productId = ProductId(it.productId)
                    val offer = checkNotNull(it.oneTimePurchaseOfferDetails) {
                        "Null oneTimePurchaseOfferDetails for productId: ${productId.value}"
                    }
                    ManagedProductDetails(
                        productId = productId,
                        formattedPrice = offer.formattedPrice,
                        currencyCode = offer.priceCurrencyCode,
                        priceAmountMicros = offer.priceAmountMicros,
                    )
                }
        }

        /**
         * Each offer keeps its base plan id, token and tags; a null offerId is replaced by the
         * fixed id "sdk_no_offer_id", so every Offer has a non-null id.
         */
        private fun mapOffers(
            productId: ProductId,
            originalOffers: List<ProductDetails.SubscriptionOfferDetails>,
            overrideParameters: BillingConfig.OverrideParameters
        ): List<SubscriptionDetails.Offer> {
            if (originalOffers.isEmpty()) {
                return emptyList()
            }
            return originalOffers.map {
                SubscriptionDetails.Offer(
                    id = it.offerId ?: "sdk_no_offer_id",
                    basePlanId = it.basePlanId,
                    token = it.offerToken,
                    tags = it.offerTags,
                    pricingPhases = mapPricingPhases(
                        originalPricingPhases = it.pricingPhases.pricingPhaseList,
                        overrideParameters = overrideParameters,
                        productId = productId
                    ),
                    productId = productId
                )
            }
        }

        /**
         * Copies the phases in order, one for one, converting the recurrence mode through
         * SubscriptionDetails.recurrenceModeConverter.
         */
        private fun mapPricingPhases(
            originalPricingPhases: List<ProductDetails.PricingPhase>,
            overrideParameters: BillingConfig.OverrideParameters,
            productId: ProductId
        ): List<SubscriptionDetails.PricingPhase> {
            val phases: List<SubscriptionDetails.PricingPhase> = if (originalPricingPhases.isEmpty()) {
                emptyList()
            } else {
                ArrayList<SubscriptionDetails.PricingPhase>(originalPricingPhases.size).apply {
                    for (phase in originalPricingPhases) {
                        add(
                            SubscriptionDetails.PricingPhase(
                                billingCycleCount = phase.billingCycleCount,
                                billingPeriod = phase.billingPeriod,
                                formattedPrice = phase.formattedPrice,
                                priceAmountMicros = phase.priceAmountMicros,
                                currencyCode = phase.priceCurrencyCode,
                                recurrenceCode = SubscriptionDetails.recurrenceModeConverter(phase.recurrenceMode),
                            )
                        )
                    }
                }
            }

            // The free-trial override runs separately for each offer's phase list.
            return applyFreeTrialPolicy(overrideParameters, phases, productId)
        }

        // Adds or removes a leading free phase depending on the forced free trial eligibility.
        private fun applyFreeTrialPolicy(
            overrideParameters: BillingConfig.OverrideParameters,
            phases: List<SubscriptionDetails.PricingPhase>,
            productId: ProductId,
        ): List<SubscriptionDetails.PricingPhase> {
            // Examples: with EligibleToFreeTrial, [4.99] becomes [free, 4.99], [0, 4.99] stays as
            // it is, and [] becomes [free]. With NotEligibleToFreeTrial, [0, 4.99] becomes [4.99].
            // With null, the list is left unchanged.
            return when (overrideParameters.offers) {
                BillingConfig.OverrideParameters.Offers.EligibleToFreeTrial -> {
                    if ((phases.firstOrNull())?.priceAmountMicros == 0L) {
                        phases
                    } else {
                        phases
                            .toMutableList()
                            .apply {
                                add(0, createFreeTrialPhase(productId))
                            }
                    }
                }
                BillingConfig.OverrideParameters.Offers.NotEligibleToFreeTrial -> {
                    if ((phases.firstOrNull())?.priceAmountMicros == 0L) {
                        // subList returns a view over phases rather than a new list.
                        phases.subList(1, phases.size)
                    } else {
                        phases
                    }
                }
                null -> phases
            }
        }

        /**
         * The built phase lasts one cycle at price 0, with the billing period parsed from the
         * product id by SubscriptionPeriodParser and the label and currency taken from the default
         * locale.
         */
        private fun createFreeTrialPhase(productId: ProductId): SubscriptionDetails.PricingPhase {
            return SubscriptionDetails.PricingPhase(
                billingCycleCount = 1,
                billingPeriod = SubscriptionPeriodParser.parsePeriod(productId),
                formattedPrice = freeLabel,
                priceAmountMicros = 0,
                currencyCode = currencyCode,
                recurrenceCode = SubscriptionDetails.PricingPhase.RecurrenceMode.FINITE_RECURRING,
            )
        }

        /**
         * The locale is read on every access, so a change of default locale affects phases built
         * afterwards. Example: country FR gives EUR and "Gratuit", while en_US or fr_CA (country
         * CA) give USD and "Free".
         */
        private val currencyCode: String get() = if (getCurrentDefaultLocale().country == "FR") "EUR" else "USD"
        private val freeLabel: String get() = if (getCurrentDefaultLocale().country == "FR") "Gratuit" else "Free"
        private val getCurrentDefaultLocale: () -> Locale get() = { Locale.getDefault() }
    }

    companion object {
        /**
         * Tag shared by the logs of this class and of BillingCallbacks.
         */
        private const val LOG_TAG: String = "GmsBillingManager"
    }
}
