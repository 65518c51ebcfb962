/*
 * Wires the billing kit's APIs around one store service and a single background worker thread. The
 * initialization API runs startStore on the worker once startAsync is called; that start builds
 * the real product details and purchased products implementations and plugs them into the proxies
 * handed out from construction on. Purchase results from the store then flow through one listener
 * to the purchased products API and to the product order API, in that order.
 */
package com.ralvalor.sdk.billingkit.internal

import android.os.Handler
import android.os.HandlerThread
import com.ralvalor.sdk.basekit.log.Log
import com.ralvalor.sdk.billingkit.BillingKit
import com.ralvalor.sdk.billingkit.internal.store_service.PurchaseOperationResult
import com.ralvalor.sdk.billingkit.internal.store_service.StoreService
import dallalia.AnalyticsApiImpl
import dallalia.BackwardCompatibilityApiImpl
import dallalia.BillingEventBus2
import dallalia.ProductCatalogProvider
import dallalia.ProductDetailsApiImpl
import dallalia.ProductDetailsApiProxy
import dallalia.ProductOrderApiImpl
import dallalia.PurchasedProductApiProxy
import dallalia.TransactionRepositoryProvider
import dallalia.TransactionValidatorFactory

/**
 * The kit: its APIs answer once the initialization has started the store. The product details and
 * purchased products APIs are proxies whose implementations are installed by that start. Fake
 * purchases are not supported: fakePurchaseActivated has no effect and every purchase comes from
 * the store. Store errors are logged.
 */
internal class BillingKitImpl(
    private val storeService: StoreService,
    private val eventBus: BillingEventBus2,
    private val transactionValidatorFactory: TransactionValidatorFactory,
    private val productCatalogProvider: ProductCatalogProvider,
    private val transactionRepositoryProvider: TransactionRepositoryProvider,
    fakePurchaseActivated: Boolean,
) : BillingKit {

    /**
     * One HandlerThread is created and started per instance; every API below posts to its looper,
     * so their work runs one task at a time on that thread.
     */
    private val workerHandler = HandlerThread("billing-kit-worker")
        .apply { start() }
        .let { Handler(it.looper) }

    /**
     * startStore is passed as a callback, so the store only starts once startAsync is called on
     * the initialization API.
     */
    private val initializationApi = InitializationApiImpl(workerHandler) { startStore() }
    /**
     * The proxies exist before their implementations; setProxied fills them during startStore.
     */
    private val productDetailsApi = ProductDetailsApiProxy(initializationApi)
    private val purchasedProductApi = PurchasedProductApiProxy(initializationApi)
    /**
     * Product orders do not go through a proxy: the lambda hands each order straight to the store
     * service.
     */
    private val productOrderApi = ProductOrderApiImpl(workerHandler, eventBus) { activity, input ->
        storeService.purchaseProductOrder(activity, input)
    }
    private val analyticsApi = AnalyticsApiImpl(eventBus)
    private val backwardCompatibilityApi = BackwardCompatibilityApiImpl()

    /**
     * Runs on the worker thread. A successful purchase updates the purchased products before the
     * order's callback is told, then the products owned in the store are read again.
     */
    private fun startStore() {
        // The store is initialized before the catalog and repository are read; an exception
        // anywhere in this method ends the start as failed in InitializationApiImpl.
        storeService.initialize()
        val catalog = productCatalogProvider.getCatalog()
        val repository = transactionRepositoryProvider.getRepository()
        val productDetails = ProductDetailsApiImpl(workerHandler, storeService, catalog)
        // The lambda lets the purchased products API query product details for the ids it handles
        // through the same details implementation.
        val purchasedProducts = BillingKitPurchasedProductApiImpl(
            storeService,
            workerHandler,
            eventBus,
            transactionValidatorFactory.create(repository),
            repository,
            catalog,
        ) { productIds -> productDetails.query(productIds) }
        storeService.addStoreBillingListener(object : StoreService.Listener {
            override fun onInternalError(throwable: Throwable) {
                Log.e("BillingKit", "Store error", throwable)
            }
        })
        // Filled before the purchase listener is registered, so that listener always finds the
        // purchased products proxy set.
        productDetailsApi.setProxied(productDetails)
        purchasedProductApi.setProxied(purchasedProducts)
        storeService.addPurchaseListener(object : StoreService.PurchaseListener {
            override fun onPurchaseOperationResultReceived(result: PurchaseOperationResult) {
                // Only Success results touch the purchased products; every result, success or not,
                // is then passed to the order API.
                if (result is PurchaseOperationResult.Success) {
                    purchasedProductApi.onPurchaseSuccess(result)
                }
                productOrderApi.onPurchaseResult(result)
            }
        })
        // The first refresh of owned products is requested last, once all listeners are in place.
        purchasedProducts.requestRefresh()
    }

    override fun initialization(): BillingKit.InitializationApi = initializationApi

    override fun productDetails(): BillingKit.ProductDetailsApi = productDetailsApi

    override fun productOrders(): BillingKit.ProductOrderApi = productOrderApi

    override fun purchasedProducts(): BillingKit.PurchasedProductApi = purchasedProductApi

    override fun analytics(): BillingKit.AnalyticsApi = analyticsApi

    override fun backwardCompatibility(): BillingKit.BackwardCompatibilityApi = backwardCompatibilityApi
}
