// Stand-in for Play Billing (a billing service, replaced by a plain stand-in): a purchase of one product, made only by a test's own call to PlayStoreStandIn.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public final class Purchase {
    private final String productId;
    private final String purchaseToken;
    private final int quantity;
    volatile boolean acknowledged;

    public Purchase(String productId, String purchaseToken, int quantity) {
        this.productId = productId;
        this.purchaseToken = purchaseToken;
        this.quantity = quantity;
    }

    public List<String> getProducts() {
        return Collections.singletonList(productId);
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public int getQuantity() {
        return quantity;
    }

    public int getPurchaseState() {
        return PurchaseState.PURCHASED;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    @Override
    public String toString() {
        return "Purchase(" + productId + ", " + purchaseToken + ", " + quantity + ")";
    }

    public static final class PurchaseState {
        public static final int PURCHASED = 1;

        private PurchaseState() {
        }
    }
}
