// Stand-in for Play Billing (a billing service, replaced by a plain stand-in): told when the connection to the store is set up or lost.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);
    void onBillingServiceDisconnected();
}
