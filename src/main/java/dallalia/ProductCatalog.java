/*
 * Contract for a store of product details keyed by product id, read one id at a time or all at
 * once, and updated from a list.
 */
package dallalia;

import com.ralvalor.sdk.billingkit.api.product_details.ProductDetails;
import com.ralvalor.sdk.billingkit.api.product_id.ProductId;

import java.util.List;

public interface ProductCatalog {
   ProductDetails getProductDetails(ProductId productId);

   List<ProductId> getProductIds();

   /**
    * The wildcard lets callers pass a list of any ProductDetails subtype.
    */
   void updateProductDetails(List<? extends ProductDetails> productDetails);

   List<ProductDetails> getAllProductDetails();
}
