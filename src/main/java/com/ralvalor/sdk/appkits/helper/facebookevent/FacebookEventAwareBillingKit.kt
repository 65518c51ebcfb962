/*
 * Wraps another BillingKit so that each successful purchase is also reported to Facebook App
 * Events, while every other billing call passes straight through to the wrapped kit. Only
 * productOrders() is replaced: its purchaseAsync forwards to the wrapped kit and, on success,
 * calls logPurchaseEvent before handing the result to the caller. logPurchaseEvent looks up the
 * product details, turns them into a FacebookBillingEvent for a managed product or a subscription
 * offer, and picks a Facebook event from that. The outcome, success or an error message, is then
 * reported through the EventLogger.
 */
package com.ralvalor.sdk.appkits.helper.facebookevent

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.facebook.appevents.AppEventsLogger
import com.ralvalor.sdk.billingkit.BillingKit
import com.ralvalor.sdk.billingkit.BillingKit.ProductOrderApi
import com.ralvalor.sdk.billingkit.BillingKit.ProductOrderApi.PurchaseCallback
import com.ralvalor.sdk.billingkit.api.product_details.ManagedProductDetails
import com.ralvalor.sdk.billingkit.api.product_details.ProductDetails
import com.ralvalor.sdk.billingkit.api.product_details.SubscriptionDetails
import com.ralvalor.sdk.billingkit.api.product_order.ProductOrder
import com.ralvalor.sdk.billingkit.api.product_order.SubscriptionOfferOrder
import com.ralvalor.sdk.eventkit.EventLogger
import java.math.BigDecimal
import java.util.Currency

/**
 * A billing kit that automatically logs purchase events to Facebook using the Facebook SDK.
 *
 * This class proxies another [BillingKit] implementation and, upon successful purchases,
 * logs detailed event data to Facebook, including subscription pricing, currency,
 * free trial status, and more.
 *
 * Event data is logged using Facebook's App Events API.
 */
internal class FacebookEventAwareBillingKit(
    private val proxiedBillingKit: BillingKit,
    private val eventLogger: EventLogger,
    private val context: Context,
) : BillingKit by proxiedBillingKit {

    /**
     * Created once from the constructor context and reused for every logged purchase.
     */
    private val facebookLogger: AppEventsLogger = AppEventsLogger.newLogger(context)

    /**
     * Delegates every ProductOrderApi member to the wrapped kit's order API except purchaseAsync,
     * so only purchases gain Facebook logging.
     */
    private val productOrderApi = object : ProductOrderApi by proxiedBillingKit.productOrders() {
        override fun purchaseAsync(
            activity: Activity,
            order: ProductOrder,
            callback: PurchaseCallback,
        ) {
            // The Facebook event is logged before callback.onResult and only when success is true.
            // Logging failures are caught inside logPurchaseEvent, so they do not stop the
            // caller's callback.
            proxiedBillingKit.productOrders().purchaseAsync(activity, order) { success ->
                if (success) logPurchaseEvent(order)
                callback.onResult(success)
            }
        }
    }

    /**
     * Bundle keys for the Facebook event parameters, plus the two keys used to report the logging
     * outcome through eventLogger.
     */
    internal companion object {
        const val IAP_PRODUCT_ID = "fb_iap_product_id"
        const val IAP_PACKAGE_NAME = "fb_iap_package_name"
        const val IAP_PURCHASE_TIME = "fb_iap_purchase_time"
        const val IAP_PURCHASE_TOKEN = "fb_iap_purchase_token"
        const val IAP_SUBSCRIPTION_PERIOD = "fb_iap_subs_period"
        const val IAP_FREE_TRIAL_PERIOD = "fb_free_trial_period"
        const val EVENT_PARAM_PRODUCT_PRICE_CURRENCY = "fb_product_price_currency"

        private const val MWM_EVENT_SUCCESS_KEY =
            "appkits#facebook_event_helper#log_purchase_succeeded"
        private const val MWM_EVENT_ERROR_KEY =
            "appkits#facebook_event_helper#log_purchase_failed"
    }

    /**
     * Returning the wrapper here is what routes purchases through the logging path; all other
     * BillingKit members stay delegated by `by proxiedBillingKit`.
     */
    override fun productOrders(): ProductOrderApi = productOrderApi

    private fun buildFacebookEventBundle(facebookEvent: FacebookBillingEvent): Bundle {
        return Bundle().apply {
            putString(IAP_PRODUCT_ID, facebookEvent.productId)
            putString(IAP_PACKAGE_NAME, context.packageName)
            // The timestamp is taken when the event is built, not read from the purchase itself.
            putString(IAP_PURCHASE_TIME, System.currentTimeMillis().toString())
            putString(IAP_PURCHASE_TOKEN, facebookEvent.token)
            putString(IAP_SUBSCRIPTION_PERIOD, facebookEvent.subscriptionPeriod)
            // Managed products keep the default of 0, so this is sent as "0" for them.
            putString(IAP_FREE_TRIAL_PERIOD, facebookEvent.freeTrialPeriod.toString())
            putString(EVENT_PARAM_PRODUCT_PRICE_CURRENCY, facebookEvent.currency.currencyCode)
        }
    }

    private fun extractFacebookBillingEvent(
        productDetails: ProductDetails,
        productOrder: ProductOrder,
    ): FacebookBillingEvent {
        // Used as an expression with no else branch, so it must cover every ProductDetails
        // subtype.
        return when (productDetails) {
            is ManagedProductDetails -> getFacebookEventForManagedSubscription(productDetails)
            is SubscriptionDetails -> getFacebookEventForSubscriptionProduct(
                productDetails,
                productOrder
            )
        }
    }

    /**
     * Wraps both parsing failures in IllegalStateException, which logPurchaseEvent catches and
     * reports as an error event.
     */
    private fun getCurrency(currencyCode: String): Currency {
        return try {
            Currency.getInstance(currencyCode)
        } catch (e: IllegalArgumentException) {
            throw IllegalStateException("Error while parsing the currency code", e)
        } catch (e: NullPointerException) {
            throw IllegalStateException("Null currency when parsing the price data", e)
        }
    }

    private fun getFacebookEventForManagedSubscription(
        managedProductDetails: ManagedProductDetails,
    ): FacebookBillingEvent {
        val currency = getCurrency(managedProductDetails.currencyCode)

        return FacebookBillingEvent(
            productId = managedProductDetails.productId.value,
            purchaseAmount = managedProductDetails.priceAmountMicros.toFacebookPriceAmount(),
            currency = currency,
        )
    }

    private fun getFacebookEventForSubscriptionProduct(
        subscriptionDetails: SubscriptionDetails,
        productOrder: ProductOrder,
    ): FacebookBillingEvent {
        // Subscription details can only be matched to a SubscriptionOfferOrder. Any other order
        // type aborts logging with an error.
        if (productOrder !is SubscriptionOfferOrder) {
            throw IllegalStateException("Product order is not a subscription offer order.")
        }

        // The offer must match both the order's basePlanId and its offerId.
        val selectedOffer = subscriptionDetails.offers
            .firstOrNull { it.basePlanId == productOrder.basePlanId && it.id == productOrder.offerId }
            ?: throw IllegalStateException("No subscription details offer found for given order.")

        // Only the first pricing phase is used for price, currency, billing period and trial
        // detection. If the list is empty, first() throws, and the broad catch in logPurchaseEvent
        // handles it.
        val selectedPhasePricing = selectedOffer.pricingPhases.first()

        val icuDurationToFpcPeriod = selectedPhasePricing.priceAmountMicros.toFacebookPriceAmount()
        val icuCurrencyToFpcCurrency = getCurrency(selectedPhasePricing.currencyCode)
        val usedFreeTrial = selectedPhasePricing.usedFreeTrial
        val subscriptionPeriod = selectedPhasePricing.billingPeriod
        val purchaseToken = selectedOffer.token
        val productId = selectedOffer.productId

        // Trial days are computed from the whole SubscriptionDetails, not from the selected offer.
        val numberOfTrialDays =
            proxiedBillingKit.backwardCompatibility()
                .computeNumberOfFreeTrialDays(subscriptionDetails)

        return FacebookBillingEvent(
            productId = productId.value,
            purchaseAmount = icuDurationToFpcPeriod,
            currency = icuCurrencyToFpcCurrency,
            subscriptionPeriod = subscriptionPeriod,
            token = purchaseToken,
            usedFreeTrial = usedFreeTrial,
            freeTrialPeriod = numberOfTrialDays,
        )
    }

    private fun logEventToMwm(event: Event) {
        when (event) {
            is Event.Success -> eventLogger.logEvent(
                MWM_EVENT_SUCCESS_KEY,
                "Event successfully sent to Facebook"
            )

            is Event.Error -> eventLogger.logEvent(MWM_EVENT_ERROR_KEY, event.errorMessage)
        }
    }

    /**
     * Branch order matters. A free first phase is reported as "StartTrial" even though it also has
     * a billing period. Other subscriptions are reported as "Subscribe". Managed products have no
     * subscriptionPeriod, so they fall to the else branch.
     */
    private fun AppEventsLogger.logPurchase(facebookBillingEvent: FacebookBillingEvent) {
        when {
            facebookBillingEvent.usedFreeTrial -> {
                logEvent(
                    "StartTrial",
                    facebookBillingEvent.purchaseAmount.toDouble(),
                    buildFacebookEventBundle(facebookBillingEvent),
                )
            }

            facebookBillingEvent.subscriptionPeriod != null -> {
                logEvent(
                    "Subscribe",
                    facebookBillingEvent.purchaseAmount.toDouble(),
                    buildFacebookEventBundle(facebookBillingEvent),
                )
            }

            else -> {
                // Calls the logger's own three-argument logPurchase, which takes the amount and
                // currency directly, rather than this one-argument extension.
                logPurchase(
                    facebookBillingEvent.purchaseAmount,
                    facebookBillingEvent.currency,
                    buildFacebookEventBundle(facebookBillingEvent),
                )
            }
        }
    }

    /**
     * A missing product-details entry is reported as an error and nothing is sent to Facebook. Any
     * exception thrown while building or sending the event becomes an error message instead of
     * propagating.
     */
    private fun logPurchaseEvent(purchasedProductOrder: ProductOrder) {
        val productDetailsForPurchasedOrder = proxiedBillingKit.productDetails()
            .get(purchasedProductOrder.productId)
            ?: return logEventToMwm(
                Event.Error("No matching product details found for given product order.")
            )
        try {
            val facebookBillingEvent =
                extractFacebookBillingEvent(productDetailsForPurchasedOrder, purchasedProductOrder)
            facebookLogger.logPurchase(facebookBillingEvent)
            logEventToMwm(Event.Success)
        } catch (e: Exception) {
            // Falls back to a generic message when the exception has none.
            val errorMessage = e.message ?: "Something went wrong while logging purchase."
            logEventToMwm(Event.Error(errorMessage))
        }
    }

    private sealed interface Event {
        data object Success : Event
        class Error(val errorMessage: String) : Event
    }

    /**
     * Converts micros to currency units through a Double and its string form. For example,
     * 4_990_000 becomes 4.99, giving BigDecimal 4.99, and 0 becomes "0.0".
     */
    private fun Long.toFacebookPriceAmount(): BigDecimal {
        return (this / 1_000_000.0)
            .toString()
            .toBigDecimal()
    }

    /**
     * A first phase priced at exactly zero micros is treated as a free trial.
     */
    private val SubscriptionDetails.PricingPhase.usedFreeTrial: Boolean
        get() = priceAmountMicros == 0L

    /**
     * The defaults describe a managed product: no billing period or token, no trial, and 0 trial
     * days.
     */
    private data class FacebookBillingEvent(
        val productId: String,
        val purchaseAmount: BigDecimal,
        val currency: Currency,
        val subscriptionPeriod: String? = null,
        val token: String? = null,
        val usedFreeTrial: Boolean = false,
        val freeTrialPeriod: Int = 0,
    )
}
