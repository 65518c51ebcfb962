// Stand-in for Play Billing (a billing service, replaced by a plain stand-in): told of the purchases a billing flow made (null when it made none).
package com.android.billingclient.api;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, java.util.List<Purchase> purchases);
}
