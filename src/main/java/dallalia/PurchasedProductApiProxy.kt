/*
 * Stands in for the purchased product API, keeping its own listener list so listeners can register
 * before the real implementation exists. setProxied attaches one forwarding listener to the
 * installed implementation that fans its purchased-product changes out to that list. The other
 * public operations check initialization status and forward to the installed implementation, while
 * onPurchaseSuccess forwards purchase results without that check.
 */
package dallalia

import com.ralvalor.sdk.billingkit.BillingKit
import com.ralvalor.sdk.billingkit.api.purchased_product.PurchasedProduct
import com.ralvalor.sdk.billingkit.internal.BillingKitPurchasedProductApiImpl
import com.ralvalor.sdk.billingkit.internal.InitializationApiImpl
import com.ralvalor.sdk.billingkit.internal.store_service.PurchaseOperationResult
import java.util.concurrent.CopyOnWriteArrayList

internal class PurchasedProductApiProxy(
    private val initializationApi: InitializationApiImpl,
) : BillingKit.PurchasedProductApi {

    private val listeners = CopyOnWriteArrayList<BillingKit.PurchasedProductApi.Listener>()

    /**
     * Volatile so setProxied on one thread is visible to callers on other threads.
     */
    @Volatile
    private var proxied: BillingKitPurchasedProductApiImpl? = null

    override fun addListener(listener: BillingKit.PurchasedProductApi.Listener) {
        synchronized(listeners) {
            // Registering the same listener twice is ignored.
            if (listeners.contains(listener)) return
            listeners.add(listener)
        }
    }

    override fun consume(purchasedProduct: PurchasedProduct): Boolean {
        checkInitialized()
        return getProxied().consume(purchasedProduct)
    }

    override fun consumeAsync(
        purchasedProduct: PurchasedProduct,
        callback: BillingKit.PurchasedProductApi.ConsumeCallback
    ) {
        checkInitialized()
        getProxied().consumeAsync(purchasedProduct, callback)
    }

    override fun getAll(): List<PurchasedProduct> {
        checkInitialized()
        return getProxied().getAll()
    }

    override fun refreshAsync() {
        checkInitialized()
        // refreshAsync maps to requestRefresh on the implementation.
        getProxied().requestRefresh()
    }

    override fun removeListener(listener: BillingKit.PurchasedProductApi.Listener) {
        synchronized(listeners) {
            listeners.remove(listener)
        }
    }

    private fun getProxied(): BillingKitPurchasedProductApiImpl = proxied
        ?: error("Proxied BillingKitPurchasedProductApiImpl not installed yet.")

    private fun checkInitialized() {
        val status = initializationApi.status
        check(BillingKit.InitializationApi.Status.isInitialized(status)) {
            "InitializationApi is not initialized. Found $status"
        }
    }

    /**
     * Each call attaches another forwarding listener, so every implementation passed to setProxied
     * feeds this proxy's listeners.
     */
    private fun registerProxiedListener(proxied: BillingKitPurchasedProductApiImpl) {
        proxied.addListener { purchasedProducts -> notifyListeners(purchasedProducts) }
    }

    private fun notifyListeners(purchasedProducts: List<PurchasedProduct>) {
        // Holding the listeners monitor makes add and remove wait until a change has reached every
        // listener.
        synchronized(listeners) {
            listeners.forEach { listener -> listener.onPurchasedProductChanged(purchasedProducts) }
        }
    }

    fun setProxied(proxied: BillingKitPurchasedProductApiImpl) {
        // The forwarding listener is attached before proxied is published, so changes emitted once
        // callers can reach the implementation already reach this proxy's listeners.
        registerProxiedListener(proxied)
        this.proxied = proxied
    }

    /**
     * Forwards a successful purchase result to the proxied implementation.
     */
    fun onPurchaseSuccess(result: PurchaseOperationResult.Success) {
        // Throws IllegalStateException if no implementation is installed yet.
        getProxied().handlePurchaseSuccess(result)
    }
}
