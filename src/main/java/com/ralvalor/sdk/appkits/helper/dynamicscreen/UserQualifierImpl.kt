/*
 * Answers the dynamic screen's questions about the current user from AccountManager, BillingKit
 * and PremiumDelegate, reading live state on every call. Listeners are kept in a list without
 * duplicates. notifyListeners posts onChanged to them on DynamicScreenHelper.mainHandler and is
 * triggered by UserSnapshotListener when the user changes.
 */
package com.ralvalor.sdk.appkits.helper.dynamicscreen

import com.ralvalor.android.sdk.dynamic_screen.main.UserQualifier
import com.ralvalor.sdk.accountkit2.AccountManager
import com.ralvalor.sdk.accountkit2.AuthProvider
import com.ralvalor.sdk.billingkit.BillingKit
import com.ralvalor.sdk.billingkit.api.product_details.SubscriptionDetails
import com.ralvalor.sdk.billingkit.api.product_id.ProductId

internal class UserQualifierImpl(
    private val accountManager: AccountManager,
    private val billingKit: BillingKit,
    private val premiumDelegate: DynamicScreenHelper.PremiumDelegate
) : UserQualifier  {

    private val listeners: MutableList<UserQualifier.Listener> = ArrayList()

    override val isAccountRegistered: Boolean get() =
        accountManager.getUser().value().provider is AuthProvider.Email

    /**
     * Only an Email provider can be validated; any other provider yields null, which the elvis
     * operator turns into false.
     */
    override val isAccountValidated: Boolean get() =
        accountManager.getUser().value().provider.let {
            if (it is AuthProvider.Email) { it.isVerified }
            else null
        } ?: false

    override val isPremium: Boolean get() = premiumDelegate.isPremium()

    /**
     * Returns true at the first subscription offer whose first pricing phase costs 0 micros. Skus
     * without details, or whose details are not SubscriptionDetails, are skipped, and the result
     * is false if nothing matches.
     */
    override fun containsSubscriptionEligibleToFreeTrial(skus: List<String>): Boolean {
        skus.forEach { sku ->
            val productId = ProductId(sku)
            val subscription = billingKit.productDetails().get(productId)
            if (subscription is SubscriptionDetails) {
                subscription.offers.forEach { offer ->
                    if (offer.pricingPhases.first().priceAmountMicros == 0L) return true
                }
            }
        }
        return false
    }

    override fun addListener(listener: UserQualifier.Listener) {
        if (listeners.contains(listener)) {
            return
        }

        listeners.add(listener)
    }


    override fun removeListener(listener: UserQualifier.Listener) {
        listeners.remove(listener)
    }

    internal fun notifyListeners() {
        DynamicScreenHelper.mainHandler.post { notifyListenersOnMainThread(this) }
    }

    companion object {
        private fun notifyListenersOnMainThread(userQualifierImpl: UserQualifierImpl) {
            // Copies the list, so a listener can unregister itself inside onChanged.
            for (listener in ArrayList(userQualifierImpl.listeners)) {
                listener.onChanged()
            }
        }
    }
}
