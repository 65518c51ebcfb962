// Stand-in for Play Billing (a billing service, replaced by a plain stand-in): told when a purchase is consumed, with its token.
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
