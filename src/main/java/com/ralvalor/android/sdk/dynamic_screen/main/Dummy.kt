/*
 * Holds no-op implementations of the account, ads reward, billing, product details, listener and
 * user qualifier contracts as singleton properties. Each method that takes a completion or
 * callback calls its success path at once on the calling thread. Listener registration calls are
 * ignored. Product details always describe one weekly subscription. Only billingDelegate is a var
 * and can be replaced.
 */
package com.ralvalor.android.sdk.dynamic_screen.main

import android.app.Activity

import com.ralvalor.android.sdk.dynamic_screen.in_app_product_details.InAppProductDetails
import com.ralvalor.android.sdk.dynamic_screen.in_app_product_details.InAppProductDetailsProvider
import com.ralvalor.android.sdk.dynamic_screen.in_app_product_details.InAppProductId
import com.ralvalor.android.sdk.dynamic_screen.in_app_product_details.InAppSubscriptionDetails

object Dummy {

    @JvmStatic
    val accountDelegate: AccountDelegate = object : AccountDelegate {
        // Both login and register overloads ignore their inputs, including email, password and
        // termsAccepted, and report success.
        override fun handleLogin(activity: Activity, authenticationType: AuthenticationType, loginCompletion: AccountDelegate.LoginCompletion) = loginCompletion.succeeded()
        override fun handleRegister(activity: Activity, authenticationType: AuthenticationType, termsAccepted: Boolean, registerCompletion: AccountDelegate.RegisterCompletion) = registerCompletion.succeeded()

        override fun handleLogin(activity: Activity, email: String, password: String, loginCompletion: AccountDelegate.LoginCompletion) = loginCompletion.succeeded()
        override fun handleRegister(activity: Activity, email: String, password: String?, termsAccepted: Boolean, registerCompletion: AccountDelegate.RegisterCompletion) = registerCompletion.succeeded()
        override fun handleForgetPassword(activity: Activity, email: String, forgetPasswordCompletion: AccountDelegate.ForgetPasswordCompletion) = forgetPasswordCompletion.succeeded()
    }

    @JvmStatic
    val adsRewardDelegate: AdsRewardDelegate = object : AdsRewardDelegate {
        override fun handleAdsReward(completion: AdsRewardDelegate.Completion) = completion.succeeded()
    }

    @JvmStatic
    var billingDelegate: BillingDelegate = object : BillingDelegate {
        override val initialization: BillingDelegate.Initialization = BillingDelegate.Initialization.INITIALIZED_SUCCEEDED
        // Every purchase succeeds, whatever the sku or consumeDirectly flag.
        override fun handleBuy(activity: Activity, sku: String, consumeDirectly: Boolean, completion: BillingDelegate.BuyCompletion) = completion.succeeded()
        override fun handleOfferPremiumPass(completion: BillingDelegate.OfferPremiumPassCompletion) = completion.completed()
        override fun addListener(listener: BillingDelegate.Listener) {}
        override fun removeListener(listener: BillingDelegate.Listener) {}
    }

    @JvmStatic
    val inAppProductDetailsProvider: InAppProductDetailsProvider = object : InAppProductDetailsProvider {
        override fun getInAppProductDetails(inAppProductId: InAppProductId): InAppProductDetails {
            val dummyRecurrenceMode = InAppSubscriptionDetails.PricingPhase.RecurrenceMode.INFINITE_RECURRING
            val dummyI18n = InAppSubscriptionDetails.PricingPhase.I18n("week", "week")
            // One pricing phase: P1W is the ISO 8601 period for one week, and 99_990_000 equals
            // 99.99 × 1,000,000, which matches the "99.99DUM" display text.
            val dummyPricingPhases = listOf(InAppSubscriptionDetails.PricingPhase(-1, "P1W", "99.99DUM", 99_990_000L, "USD", dummyRecurrenceMode, dummyI18n))
            val dummyOffers = listOf(InAppSubscriptionDetails.Offer("base-offer", "base-plan-id", "offer-token", emptyList<String>(), dummyPricingPhases, inAppProductId))
            // A new object is built on each call, and the requested id is repeated in both the
            // details and the offer.
            return InAppSubscriptionDetails(inAppProductId, dummyOffers)
        }
        // Calls onSucceeded without loading anything, even for an empty id list.
        override fun queryInAppProductDetails(inAppProductIds: List<InAppProductId>, callback: InAppProductDetailsProvider.QueryInAppProductDetailsCallback) = callback.onSucceeded()
    }

    @JvmStatic
    val listener: Listener = object : ListenerHelper.AbstractListener() {}

    @JvmStatic
    val userQualifier: UserQualifier = object : UserQualifier {
        override val isAccountRegistered: Boolean = false
        override val isAccountValidated: Boolean = false
        override val isPremium: Boolean = false
        // Returns true for every list, including an empty one, even though the user is neither
        // registered, validated nor premium.
        override fun containsSubscriptionEligibleToFreeTrial(skus: List<String>): Boolean = true
        override fun addListener(listener: UserQualifier.Listener) {}
        override fun removeListener(listener: UserQualifier.Listener) {}
    }
}
