/*
 * Keeps product details in a map keyed by product id value. Every read and write locks that map,
 * so threads never see a list half applied.
 */
package dallalia

import com.ralvalor.sdk.billingkit.api.product_details.ProductDetails
import com.ralvalor.sdk.billingkit.api.product_id.ProductId

class InMemoryProductDetailsRepository : ProductCatalog {
    private val productDetailsById =
        mutableMapOf<String, ProductDetails>()

    override fun getProductDetails(productId: ProductId): ProductDetails? {
        return synchronized(productDetailsById) {
            // Scans the values and matches on the id value; an unknown id returns null.
            productDetailsById.values.firstOrNull { it.productId.value == productId.value }
        }
    }

    override fun getAllProductDetails(): List<ProductDetails> =
        synchronized(productDetailsById) {
            productDetailsById.values.toList()
        }

    override fun getProductIds(): List<ProductId> =
        synchronized(productDetailsById) {
            productDetailsById.map { it.value.productId }
        }

    override fun updateProductDetails(detailsList: List<ProductDetails>) {
        synchronized(productDetailsById) {
            // An entry with an existing id replaces the old one, and nothing is ever removed; if a
            // list repeats an id, its last entry wins.
            detailsList.forEach { details ->
                productDetailsById[details.productId.value] = details
            }
        }
    }
}
