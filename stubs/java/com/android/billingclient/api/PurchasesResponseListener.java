// Stand-in for Play Billing (a billing service, replaced by a plain stand-in): receives the purchases the user owns.
package com.android.billingclient.api;

public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(BillingResult billingResult, java.util.List<Purchase> purchases);
}
