/*
 * Stands in for the product details API until the real implementation is installed with
 * setProxied. Each call first checks that initialization has reached an initialized status, then
 * forwards to the installed ProductDetailsApiImpl; either failing throws IllegalStateException,
 * from check or from error respectively.
 */
package dallalia

import com.ralvalor.sdk.billingkit.BillingKit
import com.ralvalor.sdk.billingkit.api.product_details.ProductDetails
import com.ralvalor.sdk.billingkit.api.product_id.ProductId
import com.ralvalor.sdk.billingkit.internal.InitializationApiImpl

internal class ProductDetailsApiProxy(
    private val initializationApi: InitializationApiImpl,
) : BillingKit.ProductDetailsApi {

    /**
     * Volatile so an implementation installed by setProxied on one thread is seen by callers on
     * other threads without locking.
     */
    @Volatile
    private var proxied: ProductDetailsApiImpl? = null

    override fun get(productId: ProductId): ProductDetails? {
        checkInitialized()
        return getProxied().get(productId)
    }

    override fun getAll(): List<ProductDetails> {
        checkInitialized()
        return getProxied().getAll()
    }

    override fun query(ids: List<ProductId>): BillingKit.ProductDetailsApi.QueryResult {
        checkInitialized()
        return getProxied().query(ids)
    }

    override fun queryAsync(ids: List<ProductId>, callback: BillingKit.ProductDetailsApi.QueryCallback) {
        checkInitialized()
        getProxied().queryAsync(ids, callback)
    }

    private fun getProxied(): BillingKit.ProductDetailsApi = proxied
        ?: error("Proxied BillingKitProductDetailsApiImpl not installed yet")

    /**
     * Runs before getProxied in every method, so an uninitialized SDK is reported even when an
     * implementation is already installed.
     */
    private fun checkInitialized() {
        val status = initializationApi.status
        check(BillingKit.InitializationApi.Status.isInitialized(status)) {
            "InitializationApi is not initialized. Found $status"
        }
    }

    fun setProxied(proxied: ProductDetailsApiImpl) {
        this.proxied = proxied
    }
}
