/*
 * Wraps another BillingKit and checks that the results of async calls arrive off the main thread.
 * The product-details, purchased-product and order APIs are replaced by local objects that forward
 * each call to the matching proxied API. Only their async methods swap the caller's callback for a
 * bridge built by a wrap method. That bridge's dispatch method asserts the thread before passing
 * the result on.
 */
package dallalia

import android.app.Activity
import android.os.Looper
import android.util.Log
import com.ralvalor.sdk.billingkit.BillingKit
import com.ralvalor.sdk.billingkit.api.product_details.ProductDetails
import com.ralvalor.sdk.billingkit.api.product_id.ProductId
import com.ralvalor.sdk.billingkit.api.product_order.ProductOrder
import com.ralvalor.sdk.billingkit.api.purchased_product.PurchasedProduct

/**
 * Delegates to the proxied [BillingKit] and checks that async results are
 * delivered on a non-main thread.
 */
internal class BillingKitProxy(
    private val proxied: BillingKit
) : BillingKit {

    private val productDetailsApi = object : BillingKit.ProductDetailsApi {
        override fun get(productId: ProductId): ProductDetails? = proxied.productDetails().get(productId)

        override fun getAll(): List<ProductDetails> = proxied.productDetails().getAll()

        override fun query(ids: List<ProductId>): BillingKit.ProductDetailsApi.QueryResult =
            proxied.productDetails().query(ids)

        override fun queryAsync(
            ids: List<ProductId>,
            callback: BillingKit.ProductDetailsApi.QueryCallback
        ) {
            // For example, queryAsync(ids, cb): the proxied API later calls bridged, which runs
            // dispatchQueryResult, asserts the thread, then calls cb.onResult with the unchanged
            // result.
            val bridged = wrapQueryCallback(callback)
            proxied.productDetails().queryAsync(ids, bridged)
        }

    }

    private val purchasedProductApi = object : BillingKit.PurchasedProductApi {
        override fun consume(purchasedProduct: PurchasedProduct): Boolean =
            proxied.purchasedProducts().consume(purchasedProduct)

        override fun consumeAsync(
            purchasedProduct: PurchasedProduct,
            callback: BillingKit.PurchasedProductApi.ConsumeCallback
        ) {
            val bridged = wrapConsumeCallback(callback)
            proxied.purchasedProducts().consumeAsync(purchasedProduct, bridged)
        }

        override fun getAll(): List<PurchasedProduct> = proxied.purchasedProducts().getAll()

        // Listeners are registered on the proxied API as given, so their notifications bypass the
        // thread assertion used for async results.
        override fun addListener(listener: BillingKit.PurchasedProductApi.Listener) {
            proxied.purchasedProducts().addListener(listener)
        }

        override fun refreshAsync() {
            proxied.purchasedProducts().refreshAsync()
        }

        override fun removeListener(listener: BillingKit.PurchasedProductApi.Listener) {
            proxied.purchasedProducts().removeListener(listener)
        }
    }

    private val productOrderApi = object : BillingKit.ProductOrderApi {
        override fun purchaseAsync(
            activity: Activity,
            order: ProductOrder,
            callback: BillingKit.ProductOrderApi.PurchaseCallback
        ) {
            val bridged = wrapPurchaseCallback(callback)
            proxied.productOrders().purchaseAsync(activity, order, bridged)
        }
    }

    /**
     * Returned directly, as are backward compatibility and initialization, so nothing these APIs
     * deliver is thread-checked here.
     */
    override fun analytics(): BillingKit.AnalyticsApi = proxied.analytics()

    override fun backwardCompatibility(): BillingKit.BackwardCompatibilityApi =
        proxied.backwardCompatibility()

    override fun initialization(): BillingKit.InitializationApi = proxied.initialization()

    /**
     * Returns the same wrapper object on every call; it is created once along with the proxy.
     */
    override fun productDetails(): BillingKit.ProductDetailsApi = productDetailsApi

    override fun productOrders(): BillingKit.ProductOrderApi = productOrderApi

    override fun purchasedProducts(): BillingKit.PurchasedProductApi = purchasedProductApi

    private fun wrapPurchaseCallback(
        callback: BillingKit.ProductOrderApi.PurchaseCallback
    ) = BillingKit.ProductOrderApi.PurchaseCallback { result ->
        dispatchPurchaseResult(callback, result)
    }

    private fun wrapQueryCallback(
        callback: BillingKit.ProductDetailsApi.QueryCallback
    ) = BillingKit.ProductDetailsApi.QueryCallback { result ->
        dispatchQueryResult(callback, result)
    }

    private fun wrapConsumeCallback(
        callback: BillingKit.PurchasedProductApi.ConsumeCallback
    ) = BillingKit.PurchasedProductApi.ConsumeCallback { result ->
        dispatchConsumeResult(callback, result)
    }


    private fun dispatchConsumeResult(
        callback: BillingKit.PurchasedProductApi.ConsumeCallback,
        result: Boolean
    ) {
        // If the result arrives on the main thread, this throws before the caller's callback runs,
        // so that callback is not invoked for that result.
        assertNonMainThread()
        callback.onResult(result)
    }

    private fun dispatchQueryResult(
        callback: BillingKit.ProductDetailsApi.QueryCallback,
        result: BillingKit.ProductDetailsApi.QueryResult
    ) {
        assertNonMainThread()
        callback.onResult(result)
    }

    private fun dispatchPurchaseResult(
        callback: BillingKit.ProductOrderApi.PurchaseCallback,
        result: Boolean
    ) {
        assertNonMainThread()
        callback.onResult(result)
    }

    /**
     * Compares the current thread with the main looper's thread. On a match it logs an
     * IllegalStateException under the tag ThreadChecker and throws it to whoever delivered the
     * result.
     */
    private fun assertNonMainThread() {
        if (Looper.getMainLooper().thread == Thread.currentThread()) {
            throw IllegalStateException(
                "Expecting to be called on a non-main thread. Was called on ${Thread.currentThread()}"
            ).also { e ->
                Log.e("ThreadChecker", "Threading error", e)
                throw e
            }
        }
    }
}
