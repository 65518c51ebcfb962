// Stand-in for Play Billing (not served here): a purchase history request (the code only passes it on).
package com.android.billingclient.api;

public final class QueryPurchaseHistoryParams {
}
