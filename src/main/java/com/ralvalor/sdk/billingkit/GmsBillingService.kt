/*
 * Holds at most one BillingClient, created by initClient, and forwards connection, query, consume,
 * acknowledge and billing-flow calls to it. Every forwarded call goes through requireClient, so it
 * throws IllegalStateException before initClient or after disconnect. The connected flag is set
 * and cleared only by BillingConnectionListener, and runWhenConnected reads it to decide whether
 * to start a connection. Purchase updates and setup errors both go to the single
 * PurchasesResultListener set with setPurchaseListener. Callers are expected to call initClient,
 * then connectThen or runWhenConnected, and only then the other calls.
 */
package com.ralvalor.sdk.billingkit

import android.app.Activity
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ProductDetailsResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchaseHistoryResponseListener
import com.android.billingclient.api.PurchasesResponseListener
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchaseHistoryParams
import com.android.billingclient.api.QueryPurchasesParams
import com.ralvalor.sdk.billingkit.internal.store_service.StoreService

/**
 * Wrapper for the interactions with the GMS BillingClient
 */
internal class GmsBillingService(private val clientFactory: BillingClientFactory) {
    /**
     * Null until initClient runs, and null again after disconnect.
     */
    private var billingClient: BillingClient? = null
    /**
     * Read each time an event arrives, so it can be set or replaced after the client exists; when
     * it is null, updates and setup errors are dropped.
     */
    private var purchaseListener: PurchasesResultListener? = null
    private var connected: Boolean = false
    /**
     * Created once at construction, so every client built by initClient reports to this same
     * listener.
     */
    private val purchasesUpdatedListener: PurchasesUpdatedListener = createPurchasesListener()

    /**
     * Each call builds a new client; any previous client is replaced without endConnection being
     * called on it.
     */
    fun initClient() {
        billingClient = clientFactory.createClient(purchasesUpdatedListener)
    }

    /**
     * endConnection is called only on a ready client, but the reference is always cleared, so
     * later calls fail in requireClient until initClient runs again.
     */
    fun disconnect() {
        val client = billingClient
        if (client?.isReady == true) {
            client.endConnection()
        }
        billingClient = null
    }

    /**
     * Starts a connection whatever the connected flag says; the runnable may be null.
     */
    fun connectThen(runnable: Runnable?) {
        requireClient().startConnection(BillingConnectionListener(runnable))
    }

    /**
     * When not connected, the runnable runs from onBillingSetupFinished whether setup succeeded or
     * not, so it must cope with an unconnected client.
     */
    fun runWhenConnected(runnable: Runnable) {
        if (connected) {
            runnable.run()
        } else {
            requireClient().startConnection(BillingConnectionListener(runnable))
        }
    }

    fun launchBillingFlow2(activity: Activity, build: BillingFlowParams): BillingResult = requireClient().launchBillingFlow(activity, build)

    fun acknowledgePurchase2(acknowledgePurchaseParams: AcknowledgePurchaseParams, acknowledgePurchaseResponseListener: AcknowledgePurchaseResponseListener) {
        requireClient().acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener)
    }

    /**
     * The result goes to the callback together with the token given here, not the one the library
     * returns.
     */
    fun consumePurchase(purchaseToken: String, callback: ConsumeCallback) {
        val consumeParams = ConsumeParams.newBuilder()
            .setPurchaseToken(purchaseToken)
            .build()
        requireClient().consumeAsync(consumeParams) { billingResult, _ ->
            callback.onResult(billingResult, purchaseToken)
        }
    }

    fun setPurchaseListener(runnable: PurchasesResultListener?) {
        purchaseListener = runnable
    }

    fun queryProductDetails(params: QueryProductDetailsParams, listener: ProductDetailsResponseListener) {
        requireClient().queryProductDetailsAsync(params, listener)
    }

    fun queryPurchaseHistory(params: QueryPurchaseHistoryParams, listener: PurchaseHistoryResponseListener) {
        requireClient().queryPurchaseHistoryAsync(params, listener)
    }

    fun queryPurchases(params: QueryPurchasesParams, listener: PurchasesResponseListener) {
        requireClient().queryPurchasesAsync(params, listener)
    }

    /**
     * A null purchase list from the library reaches the listener as an empty list.
     */
    private fun createPurchasesListener(): PurchasesUpdatedListener {
        return PurchasesUpdatedListener { billingResult, purchases ->
            purchaseListener?.let { listener -> listener.onPurchasesResult(billingResult.responseCode, purchases ?: emptyList()) }
        }
    }

    /**
     * Inner class so that it can update the service's connected flag and reach its purchase
     * listener.
     */
    private inner class BillingConnectionListener(private val runnable: Runnable?) : BillingClientStateListener {

        /**
         * Only clears the flag; nothing reconnects here, so the next runWhenConnected call starts
         * a new connection.
         */
        override fun onBillingServiceDisconnected() {
            connected = false
        }

        /**
         * BILLING_UNAVAILABLE maps to SERVICE_UNAVAILABLE and any other non-OK code maps to OTHER;
         * the error is reported only if a listener is set.
         */
        override fun onBillingSetupFinished(billingResult: BillingResult) {
            val billingResponse = billingResult.responseCode
            if (billingResponse == BillingClient.BillingResponseCode.OK) {
                connected = true
            } else {
                purchaseListener?.let { listener ->
                    val error = if (billingResponse == BillingClient.BillingResponseCode.BILLING_UNAVAILABLE) {
                        StoreService.ErrorCode.SERVICE_UNAVAILABLE
                    } else {
                        StoreService.ErrorCode.OTHER
                    }
                    listener.onError(error)
                }
            }
            // Runs after both success and failure, once the flag and any error report have been
            // handled.
            runnable?.run()
        }
    }

    fun interface BillingClientFactory {
        fun createClient(listener: PurchasesUpdatedListener): BillingClient
    }

    interface PurchasesResultListener {
        fun onPurchasesResult(responseCode: Int, purchases: List<Purchase>)
        fun onError(error: StoreService.ErrorCode)
    }

    fun interface ConsumeCallback {
        fun onResult(billingResult: BillingResult, token: String)
    }

    /**
     * Shared guard for every call that needs the client.
     */
    private fun requireClient() = checkNotNull(billingClient) {
        "You should set up PlayBillingManager before calling this method"
    }
}
