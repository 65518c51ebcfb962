// Stand-in for Play Billing (not served here): receives the purchase history (the stand-in has none).
package com.android.billingclient.api;

public interface PurchaseHistoryResponseListener {
    void onPurchaseHistoryResponse(BillingResult billingResult, java.util.List<Purchase> purchases);
}
