/*
 * Answers product detail lookups from the local catalog and fetches fresh details from the store,
 * either blocking or asynchronously. Both query and queryAsync go through queryStore, which writes
 * fetched details into the catalog before handing them on, and then through buildQueryResult,
 * which reports Error unless every requested id came back. The blocking path waits on a latch; the
 * async path posts the result to the worker handler.
 */
package dallalia

import android.os.Handler
import com.ralvalor.sdk.billingkit.BillingKit
import com.ralvalor.sdk.billingkit.api.product_details.ProductDetails
import com.ralvalor.sdk.billingkit.api.product_id.ProductId
import com.ralvalor.sdk.billingkit.internal.store_service.StoreService
import java.util.concurrent.CountDownLatch

internal class ProductDetailsApiImpl(
    private val workerHandler: Handler,
    private val storeService: StoreService,
    private val productDetailsRepository: ProductCatalog,
) : BillingKit.ProductDetailsApi {

    override fun get(productId: ProductId): ProductDetails? = productDetailsRepository.getProductDetails(productId)

    override fun getAll(): List<ProductDetails> = productDetailsRepository.getAllProductDetails()

    override fun query(ids: List<ProductId>): BillingKit.ProductDetailsApi.QueryResult {
        // The latch makes query wait for the single store callback, and await makes the callback's
        // append to queryResult visible to the read below.
        val completedSignal = CountDownLatch(1)
        val queryResult = mutableListOf<ProductDetails>()
        queryStore(ids) { productDetails ->
            queryResult += productDetails
            completedSignal.countDown()
        }
        completedSignal.await()
        return buildQueryResult(ids, queryResult)
    }

    override fun queryAsync(ids: List<ProductId>, callback: BillingKit.ProductDetailsApi.QueryCallback) {
        // Unlike query, the caller's callback does not run on the store's callback thread but is
        // posted to workerHandler.
        queryStore(ids) { productDetails -> postResult(ids, callback, productDetails) }
    }


    private fun ProductDetailsApiImpl.postResult(
        ids: List<ProductId>,
        callback: BillingKit.ProductDetailsApi.QueryCallback,
        productDetails: List<ProductDetails>,
    ) {
        workerHandler.post {
            val result = buildQueryResult(ids, productDetails)
            callback.onResult(result)
        }
    }

    /**
     * Success carries everything returned, including details for ids not asked for; one missing id
     * turns the whole result into Error, e.g. asking for A and B and receiving only A.
     */
    private fun buildQueryResult(
        ids: List<ProductId>,
        productDetails: List<ProductDetails>,
    ): BillingKit.ProductDetailsApi.QueryResult = if (containsAllProductIds(ids, productDetails)) {
        BillingKit.ProductDetailsApi.QueryResult.Success(productDetails)
    } else {
        BillingKit.ProductDetailsApi.QueryResult.Error
    }

    /**
     * Answers an empty list without querying the store when [ids] is empty; otherwise the retrieved
     * details are stored in the repository before being passed to [callback].
     */
    private fun ProductDetailsApiImpl.queryStore(
        ids: Collection<ProductId>,
        callback: StoreService.QueryProductDetailsCallback
    ) {
        // Empty ids skip the store and the catalog update; containsAll on empty ids is true, so
        // the caller gets Success with an empty list.
        if (ids.isEmpty()) {
            callback.onProductDetailsRetrieved(emptyList())
        } else {
            storeService.queryProductDetails(ids) { productDetails ->
                productDetailsRepository.updateProductDetails(productDetails)
                callback.onProductDetailsRetrieved(productDetails)
            }
        }
    }

    /**
     * Only membership is checked, so duplicate ids or duplicate details do not change the outcome.
     */
    private fun containsAllProductIds(
        productIds: Collection<ProductId>,
        productDetails: Collection<ProductDetails>
    ): Boolean = productDetails.mapTo(mutableListOf()) { it.productId }.containsAll(productIds)
}
