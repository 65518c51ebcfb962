/*
 * Keeps an in-memory map of purchased products and pushes snapshots of it to registered listeners
 * on the worker handler. Store purchases and locally stored verified transactions are turned into
 * transactions using the catalog's subscription details, then validated, and each resulting status
 * becomes one PurchasedProduct entry. A refresh runs on the worker handler and blocks on a latch
 * until the store callback has filled the transaction set. It then replaces the map and afterwards
 * emits transaction events and notifies listeners. On success, blocking and callback-based
 * consumption both remove the consumed entry and its verified transaction; the listeners are
 * guarded by lock and the map by its own monitor.
 */
package com.ralvalor.sdk.billingkit.internal

import android.os.Handler

import com.ralvalor.sdk.billingkit.BillingKit
import com.ralvalor.sdk.billingkit.api.events.QueryPurchasedProductEvent
import com.ralvalor.sdk.billingkit.api.events.TransactionEvent
import com.ralvalor.sdk.billingkit.api.product_details.SubscriptionDetails
import com.ralvalor.sdk.billingkit.api.product_id.ProductId
import com.ralvalor.sdk.billingkit.api.purchased_product.PurchasedProduct
import com.ralvalor.sdk.billingkit.internal.events.EventBus
import com.ralvalor.sdk.billingkit.internal.store_service.ConsumeOperationResult
import com.ralvalor.sdk.billingkit.internal.store_service.PurchaseOperationResult
import com.ralvalor.sdk.billingkit.internal.store_service.QueryPurchasedProductOperationInput
import com.ralvalor.sdk.billingkit.internal.store_service.QueryPurchasedProductOperationInput.UserInitiated
import com.ralvalor.sdk.billingkit.internal.store_service.QueryPurchasedProductOperationResult
import com.ralvalor.sdk.billingkit.internal.store_service.StoreService
import com.ralvalor.sdk.billingkit.internal.transaction.Transaction
import com.ralvalor.sdk.billingkit.internal.transaction.TransactionValidator
import com.ralvalor.sdk.billingkit.internal.transaction.TransactionValidator.TransactionStatus
import com.ralvalor.sdk.billingkit.internal.transaction.VerifiedTransactionRepository
import com.ralvalor.sdk.billingkit.internal.transaction.VerifiedTransactionRepository.VerifiedTransaction

import dallalia.ConsumeOperation
import dallalia.ProductCatalog

import java.util.HashSet
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch

internal class BillingKitPurchasedProductApiImpl(
    private val storeService: StoreService,
    private val workerHandler: Handler,
    private val eventBus: EventBus,
    private val transactionValidator: TransactionValidator,
    private val verifiedTransactionRepository: VerifiedTransactionRepository,
    private val productDetailsRepository: ProductCatalog,
    private val queryProductDetails: (List<ProductId>) -> Unit,
) : BillingKit.PurchasedProductApi {

    private val lock = Any()
    private val listeners = CopyOnWriteArrayList<BillingKit.PurchasedProductApi.Listener>()
    /**
     * Keyed by ProductId.value, so there is at most one entry per product id: two statuses with
     * the same id but different tokens leave only the one written last. It is only touched inside
     * synchronized(purchasedProducts).
     */
    private val purchasedProducts = mutableMapOf<String, PurchasedProduct>()

    /**
     * Unlike a refresh, this merges into the existing map without clearing it, so products from
     * earlier queries stay. Events are flagged as just purchased, and listeners are notified;
     * everything runs on the caller's thread.
     */
    fun handlePurchaseSuccess(result: PurchaseOperationResult.Success) {
        val subscriptions = productDetailsRepository.getAllProductDetails()
            .filterIsInstance<SubscriptionDetails>()
        // toSet drops duplicate transactions before they reach the validator.
        val transactions = storeService.transactionsFromPurchases(
            subscriptions,
            result.purchases
        ).toSet()
        val statuses = transactionValidator.validate(transactions)
        emitTransactionEvents(statuses, fromPurchase = true)
        updatePurchasedProducts(statuses, notify = true)
    }

    /**
     * The operation id and start time are taken at call time, before posting, so the elapsed time
     * in the succeeded event includes the time spent waiting in the handler queue.
     */
    fun requestRefresh() {
        val input = UserInitiated(
            sdkOperationId = UUID.randomUUID().toString(),
            startTimeInMillis = System.currentTimeMillis()
        )
        // The query blocks on a latch, so it runs on the worker handler instead of the caller.
        // applyAndNotify is invoked right away, and the statuses it returns are ignored.
        workerHandler.post {
            queryPurchasedProducts(input).applyAndNotify()
        }
    }

    override fun getAll(): List<PurchasedProduct> = getPurchasedProducts()

    override fun refreshAsync() {
        requestRefresh()
    }

    /**
     * Blocks the calling thread until the consume operation reports its result.
     */
    override fun consume(purchasedProduct: PurchasedProduct): Boolean = consumeProductBlocking(
        purchasedProduct.productId,
        purchasedProduct.purchaseToken
    )

    override fun consumeAsync(
        purchasedProduct: PurchasedProduct,
        callback: BillingKit.PurchasedProductApi.ConsumeCallback
    ) {
        consumeProductAsync(
            purchasedProduct.productId,
            purchasedProduct.purchaseToken,
            callback
        )
    }

    override fun addListener(listener: BillingKit.PurchasedProductApi.Listener) {
        synchronized(lock) {
            // The check and the add happen under lock, so two concurrent calls cannot register the
            // same listener twice.
            if (listeners.contains(listener).not()) {
                listeners.add(listener)
            }
        }
    }

    override fun removeListener(listener: BillingKit.PurchasedProductApi.Listener) {
        synchronized(lock) {
            listeners.remove(listener)
        }
    }

    /**
     * Order: started event, store query, detail request for ids the catalog lacks, succeeded
     * event, then map replacement. Transaction events and listener notification are deferred into
     * the returned object, so the caller chooses when they fire. Only UserInitiated inputs emit
     * operation events.
     */
    private fun queryPurchasedProducts(input: QueryPurchasedProductOperationInput): DeferredRefreshNotification {
        val userInitiated = input as? UserInitiated
        if (userInitiated != null) {
            emitOperationStarted(userInitiated)
        }

        val verifiedStatuses = queryStore(input)

        val unknownProductIds = filterUnknownProductIds(verifiedStatuses)
        if (unknownProductIds.isNotEmpty()) {
            queryProductDetails.invoke(unknownProductIds.toList())
        }

        if (userInitiated != null) {
            emitOperationSucceeded(verifiedStatuses, userInitiated)
        }

        // Clear and refill happen under one hold of the monitor (the nested synchronized in
        // updatePurchasedProducts re-enters it), so getAll never sees a half-rebuilt map. Products
        // missing from this query disappear.
        synchronized(purchasedProducts) {
            purchasedProducts.clear()
            updatePurchasedProducts(
                statuses = verifiedStatuses,
                notify = false,
            )
        }

        return DeferredRefreshNotification {
            // Events from a refresh are flagged as not just purchased.
            emitTransactionEvents(verifiedStatuses, fromPurchase = false)
            notifyListeners()
            verifiedStatuses
        }
    }

    /**
     * Turns the asynchronous store query into a blocking call. The callback fills transactions and
     * counts down the latch, and this thread waits for it before validating.
     */
    private fun queryStore(
        input: QueryPurchasedProductOperationInput
    ): List<TransactionStatus> {
        // Transactions found both as a store purchase and as a verified transaction are kept once,
        // as far as Transaction equality treats them as equal.
        val transactions = HashSet<Transaction>()
        val countDownLatch = CountDownLatch(1)

        storeService.queryPurchasedProduct(input) { result ->
            val verifiedTransactions = verifiedTransactionRepository.verifiedTransactions
            val purchasedProducts = mutableListOf<StorePurchase>()
            // A non-success result is not reported further; the query then yields only the locally
            // stored verified transactions.
            if (result is QueryPurchasedProductOperationResult.Success) {
                purchasedProducts.addAll(result.purchasedProduct)
            }

            // Requests product details for every product id from verified transactions and store purchases
            val productIdsToQuery = mutableSetOf<ProductId>()
                .apply {
                    verifiedTransactions
                        .forEach { add(it.productId) }
                    purchasedProducts
                        .forEach { add(it.productId) }
                }
                .toList()

            queryProductDetails.invoke(productIdsToQuery)

            val subscriptions = productDetailsRepository.getAllProductDetails()
                .filterIsInstance<SubscriptionDetails>()

            transactions += storeService.transactionsFromPurchases(
                subscriptions,
                purchasedProducts
            )
            transactions += storeService.transactionsFromVerifiedTransactions(
                subscriptions, verifiedTransactions
            )
            countDownLatch.countDown()
        }
        try {
            countDownLatch.await()
        } catch (e: InterruptedException) {
            throw RuntimeException(e)
        }
        return transactionValidator.validate(transactions)
    }

    /**
     * Returns ids present in statuses but absent from the catalog's id list. The set removes
     * repeats, so two statuses for one unknown id produce a single requested id.
     */
    private fun filterUnknownProductIds(statuses: List<TransactionStatus>): Set<ProductId> {
        val knownProductIds = productDetailsRepository.getProductIds()
        return statuses
            .map { it.productId }
            .filterNot(knownProductIds::contains)
            .toSet()
    }

    private fun emitOperationStarted(input: UserInitiated) {
        eventBus.emit(
            QueryPurchasedProductEvent.SDK.OperationStarted(
                sdkOperationId = input.sdkOperationId
            )
        )
    }

    private fun emitOperationSucceeded(
        statuses: List<TransactionStatus>,
        input: UserInitiated
    ) {
        eventBus.emit(
            QueryPurchasedProductEvent.SDK.OperationSucceeded(
                sdkOperationId = input.sdkOperationId,
                elapsedMsSinceStarted = System.currentTimeMillis() - input.startTimeInMillis,
                productIds = statuses.map(TransactionStatus::productId)
            )
        )
    }

    private fun emitTransactionEvents(
        statuses: List<TransactionStatus>,
        fromPurchase: Boolean
    ) {
        val subscriptions = productDetailsRepository.getAllProductDetails()
            .filterIsInstance<SubscriptionDetails>()
        emitTransactionReceivedEvents(
            statuses = statuses,
            subscriptions = subscriptions,
            fromPurchase = fromPurchase
        )
    }

    private fun emitTransactionReceivedEvents(
        statuses: List<TransactionStatus>,
        subscriptions: List<SubscriptionDetails>,
        fromPurchase: Boolean
    ) {
        // Subscription membership is decided by the catalog at emission time, so an id whose
        // details are not loaded yet is reported as not a subscription.
        val subscriptionIds = subscriptions.map(SubscriptionDetails::productId)
        statuses.forEach { status ->
            eventBus.emit(
                TransactionEvent.SDK.TransactionReceived(
                    productId = status.productId,
                    subscription = status.productId in subscriptionIds,
                    token = status.token,
                    verified = status.isValidated,
                    isJustPurchased = fromPurchase
                )
            )
        }
    }

    /**
     * Only inserts or replaces entries and never removes any. The monitor is taken per entry, so a
     * reader can observe a partly applied batch unless the caller already holds the monitor, as
     * queryPurchasedProducts does.
     */
    private fun updatePurchasedProducts(
        statuses: List<TransactionStatus>,
        notify: Boolean
    ) {
        statuses.forEach { status ->
            val purchasedProduct = PurchasedProduct(
                productId = status.productId,
                purchaseToken = status.token,
                quantity = status.quantity,
                verified = status.isValidated
            )
            synchronized(purchasedProducts) {
                purchasedProducts.put(
                    status.productId.value,
                    purchasedProduct
                )
            }
        }

        if (notify) {
            notifyListeners()
        }
    }

    private fun notifyListeners() {
        // The values are copied under the map monitor before posting. Listeners therefore receive
        // the state at call time, and later changes cannot alter the list they are given.
        val snapshot = synchronized(purchasedProducts) {
            purchasedProducts.values.toList()
        }

        // Delivery always happens on the worker handler, under lock, so it serialises with
        // addListener and removeListener.
        workerHandler.post {
            synchronized(lock) {
                listeners.forEach { it.onPurchasedProductChanged(snapshot) }
            }
        }
    }

    private fun consumeProductAsync(
        productId: ProductId,
        purchaseToken: String,
        callback: BillingKit.PurchasedProductApi.ConsumeCallback
    ) {
        ConsumeOperation(
            productId = productId,
            purchaseToken = purchaseToken,
            storeService = storeService,
            eventBus = eventBus
        )
            .consume { result ->
                handleConsumeResult(purchaseToken, result)
                // Local state has already been updated by handleConsumeResult, so getAll called
                // inside the callback no longer contains the consumed product.
                workerHandler.post {
                    callback.onResult(result is ConsumeOperationResult.Success)
                }
            }
    }

    private fun consumeProductBlocking(
        productId: ProductId,
        purchaseToken: String
    ): Boolean {
        val latch = CountDownLatch(1)

        // Written in the callback and read after await; the latch's countDown/await pairing makes
        // the write visible to this thread.
        var isSuccess = false
        ConsumeOperation(
            productId = productId,
            purchaseToken = purchaseToken,
            storeService = storeService,
            eventBus = eventBus
        )
            .consume { result ->
                handleConsumeResult(purchaseToken, result)
                isSuccess = (result is ConsumeOperationResult.Success)
                latch.countDown()
            }

        latch.await()
        return isSuccess
    }

    /**
     * A failure changes nothing. On success the product is looked up by token; if no entry carries
     * that token, for example because a later query replaced it, nothing is removed and no
     * notification is sent.
     */
    private fun handleConsumeResult(
        purchaseToken: String,
        result: ConsumeOperationResult
    ) {
        if (result is ConsumeOperationResult.Success) {
            val product = findByPurchaseToken(purchaseToken) ?: return
            removeVerifiedTransaction(product)
            synchronized(purchasedProducts) {
                // Removal is by product id, which matches the entry found by token just above.
                purchasedProducts.remove(product.productId.value)
            }
            notifyListeners()
        }
    }

    private fun findByPurchaseToken(purchaseToken: String): PurchasedProduct? {
        synchronized(purchasedProducts) {
            return purchasedProducts.values.firstOrNull {
                it.purchaseToken == purchaseToken
            }
        }
    }

    /**
     * Rebuilds the repository record from the product's id, token and quantity before removing it.
     */
    private fun removeVerifiedTransaction(product: PurchasedProduct) {
        val verifiedTransaction = VerifiedTransaction(
            productId = product.productId,
            token = product.purchaseToken,
            quantity = product.quantity
        )
        verifiedTransactionRepository.removeVerifiedTransaction(verifiedTransaction)
    }

    private fun getPurchasedProducts(): List<PurchasedProduct> {
        // Returns a copy, so callers can iterate it while the map keeps changing.
        return synchronized(purchasedProducts) { purchasedProducts.values.toList() }
    }

    /**
     * Holds the post-query side effects; calling applyAndNotify emits the transaction events,
     * notifies listeners and returns the statuses.
     */
    private fun interface DeferredRefreshNotification {
        fun applyAndNotify(): List<TransactionStatus>
    }

}
