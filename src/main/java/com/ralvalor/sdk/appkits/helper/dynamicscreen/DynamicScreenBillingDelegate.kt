/*
 * Serves the dynamic screen's billing requests from BillingKit. handleBuy checks the
 * initialization state and looks up product details. It then starts a ConsumableBuyFlow, which
 * carries the purchase through to its completion. Screen listeners are kept in a list, and
 * BillingKit's initialization listener is added with the first one and removed when the list
 * empties. Each status change is posted to the main handler and passed on as
 * onInitializationChanged, and the initialization property is recomputed from BillingKit's status
 * on each read.
 */
package com.ralvalor.sdk.appkits.helper.dynamicscreen

import android.app.Activity
import android.os.Handler
import com.ralvalor.android.sdk.dynamic_screen.main.BillingDelegate
import com.ralvalor.android.sdk.dynamic_screen.main.BillingDelegate.BuyCompletion
import com.ralvalor.android.sdk.dynamic_screen.main.BillingDelegate.Initialization
import com.ralvalor.sdk.billingkit.BillingKit
import com.ralvalor.sdk.billingkit.BillingKit.InitializationApi.Status
import com.ralvalor.sdk.billingkit.api.product_details.ProductDetails
import com.ralvalor.sdk.billingkit.api.product_id.ProductId
import com.ralvalor.sdk.billingkit.api.product_order.ProductOrder
import galleza.BillingUnavailableHelper

internal class DynamicScreenBillingDelegate(
    private val billingKit: BillingKit,
    private val mainHandler: Handler,
    private val offerPremiumPassDelegate: DynamicScreenHelper.OfferPremiumPassDelegate,
    private val consumableProductDelegate: DynamicScreenHelper.ConsumableProductDelegate
) : BillingDelegate {

    private val listeners: MutableList<BillingDelegate.Listener> = ArrayList()
    /**
     * Created once, so the same instance can be both added to BillingKit and removed from it.
     */
    private val initializationListener = BillingKit.InitializationApi.Listener { status -> onInitializationStatus(this, status) }

    private fun notifyBuyFailed(buyCompletion: BuyCompletion) {
        buyCompletion.failed()
    }

    companion object {

        /**
         * The status value is ignored; notified listeners read initialization again themselves.
         */
        private fun onInitializationStatus(dynamicScreenBillingDelegate: DynamicScreenBillingDelegate, status: Status) {
            dynamicScreenBillingDelegate.mainHandler.post { notifyListenersChanged(dynamicScreenBillingDelegate) }
        }

        private fun notifyListenersChanged(dynamicScreenBillingDelegate: DynamicScreenBillingDelegate) {
            // Iterates over a copy, so a listener may add or remove listeners during its callback
            // without disturbing the loop.
            for (listener in ArrayList(dynamicScreenBillingDelegate.listeners)) {
                listener.onInitializationChanged()
            }
        }
    }


    override fun handleBuy(activity: Activity, sku: String, consumeAfterPurchase: Boolean, buyCompletion: BuyCompletion) {
        // Only the service-unavailable state short-circuits; IDLE and INITIALIZING fall through to
        // the product lookup.
        if (initialization == Initialization.INITIALIZED_FAILED_SERVICE_UNAVAILABLE) {
            BillingUnavailableHelper.showBillingUnavailable(activity, sku, buyCompletion)
            return
        }

        val details: ProductDetails? = billingKit.productDetails().get(ProductId(sku))
        // For an unknown sku, failure is posted to the main handler, the same thread
        // ConsumableBuyFlow reports on.
        if (details == null) {
            mainHandler.post { notifyBuyFailed(buyCompletion) }
            return
        }

        val order: ProductOrder = billingKit.backwardCompatibility().getOrder(details)!!
        val consumableBuyFlow = ConsumableBuyFlow(
            billingKit,
            mainHandler,
            order,
            consumeAfterPurchase,
            consumableProductDelegate,
            buyCompletion
        )
        consumableBuyFlow.start(activity)
    }

    override fun addListener(listener: BillingDelegate.Listener) {
        if (listeners.contains(listener)) {
            return
        }

        // Only the first listener registers with BillingKit, so BillingKit holds at most one
        // registration from this delegate.
        if (listeners.isEmpty()) {
            billingKit.initialization().addListener(initializationListener)
        }

        listeners.add(listener)
    }

    override val initialization: BillingDelegate.Initialization get() {
        // Initialized with success false maps to INITIALIZED_FAILED_SERVICE_UNAVAILABLE, which
        // handleBuy answers through BillingUnavailableHelper.
        return when (val status = billingKit.initialization().status) {
            Status.Idle -> Initialization.IDLE
            Status.Initializing -> Initialization.INITIALIZING
            is Status.Initialized ->
                if (status.success) {
                    Initialization.INITIALIZED_SUCCEEDED
                } else {
                    Initialization.INITIALIZED_FAILED_SERVICE_UNAVAILABLE
                }
        }
    }

    /**
     * Grants premium through the delegate and completes at once, with no purchase involved.
     */
    override fun handleOfferPremiumPass(offerPremiumPassCompletion: BillingDelegate.OfferPremiumPassCompletion) {
        this.offerPremiumPassDelegate.grantUserPremium()
        offerPremiumPassCompletion.completed()
    }

    override fun removeListener(listener: BillingDelegate.Listener) {
        listeners.remove(listener)
        // When the last listener leaves, BillingKit's listener is removed too.
        if (listeners.isEmpty()) {
            billingKit.initialization().removeListener(initializationListener)
        }
    }
}
