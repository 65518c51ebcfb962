// Stand-in for Play Billing (a billing service, replaced by a plain stand-in): a purchase history request (the code only passes it on).
package com.android.billingclient.api;

public final class QueryPurchaseHistoryParams {
}
