// Stand-in for Play Billing (a billing service, replaced by a plain stand-in): the store a test fills. It starts empty and unpaid: it sells
// only the products a test's own call sets, and a billing flow buys something only when a test's own
// call has set that purchase. Nothing else sets a purchase.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class PlayStoreStandIn {
    private static final Map<String, ProductDetails> products = new LinkedHashMap<>();
    private static final Map<String, Purchase> nextPurchases = new HashMap<>();
    private static final Map<Purchase, String> owned = new LinkedHashMap<>();

    private PlayStoreStandIn() {
    }

    /** Puts products on sale. */
    public static synchronized void setProductDetails(ProductDetails... details) {
        for (ProductDetails d : details) {
            products.put(d.getProductId(), d);
        }
    }

    /** The next billing flow for the purchase's product completes with it. */
    public static synchronized void setPurchase(Purchase purchase) {
        nextPurchases.put(purchase.getProducts().get(0), purchase);
    }

    /** Back to an empty store with nothing bought. */
    public static synchronized void reset() {
        products.clear();
        nextPurchases.clear();
        owned.clear();
    }

    static synchronized List<ProductDetails> find(List<QueryProductDetailsParams.Product> wanted) {
        List<ProductDetails> found = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : wanted) {
            ProductDetails details = products.get(product.productId);
            if (details != null && details.getProductType().equals(product.productType)) {
                found.add(details);
            }
        }
        return found;
    }

    static synchronized Purchase buy(ProductDetails details) {
        Purchase purchase = nextPurchases.remove(details.getProductId());
        if (purchase != null) {
            owned.put(purchase, details.getProductType());
        }
        return purchase;
    }

    static synchronized List<Purchase> owned(String productType) {
        List<Purchase> result = new ArrayList<>();
        for (Map.Entry<Purchase, String> entry : owned.entrySet()) {
            if (entry.getValue().equals(productType)) {
                result.add(entry.getKey());
            }
        }
        return result;
    }

    static synchronized boolean acknowledge(String token) {
        for (Purchase purchase : owned.keySet()) {
            if (purchase.getPurchaseToken().equals(token)) {
                purchase.acknowledged = true;
                return true;
            }
        }
        return false;
    }

    static synchronized boolean consume(String token) {
        for (Purchase purchase : owned.keySet()) {
            if (purchase.getPurchaseToken().equals(token)) {
                owned.remove(purchase);
                return true;
            }
        }
        return false;
    }
}
