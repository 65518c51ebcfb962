// Stand-in for Play Billing (a billing service, replaced by a plain stand-in): receives the purchase history (the stand-in has none).
package com.android.billingclient.api;

public interface PurchaseHistoryResponseListener {
    void onPurchaseHistoryResponse(BillingResult billingResult, java.util.List<Purchase> purchases);
}
