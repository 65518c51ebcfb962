// Stand-in for Play Billing (a billing service, replaced by a plain stand-in): receives the product details the store holds.
package com.android.billingclient.api;

public interface ProductDetailsResponseListener {
    void onProductDetailsResponse(BillingResult billingResult, java.util.List<ProductDetails> productDetails);
}
