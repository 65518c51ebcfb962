package com.ralvalor.sdk.appkits.helper.dynamicscreen

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.ralvalor.android.sdk.dynamic_screen.main.BillingDelegate
import com.ralvalor.android.sdk.dynamic_screen.main.Listener
import com.ralvalor.android.sdk.dynamic_screen.main.UserQualifier
import com.ralvalor.sdk.accountkit2.AccountManager
import com.ralvalor.sdk.billingkit.BillingKit
import com.ralvalor.sdk.eventkit.EventLogger
import galleza.DynamicScreenEventListener

/**
 * Builds the dynamic screen's delegates over the kits: its billing, its user qualifier, its
 * product details and its analytics listener. Results reach the screen on the main thread.
 */
object DynamicScreenHelper {

    internal val mainHandler = Handler(Looper.getMainLooper())

    /** Tells the app about the account operations a screen runs. */
    interface AccountListener {
        enum class Type { LOGIN, REGISTER }

        enum class Provider { MAIL, APPLE, FACEBOOK, GOOGLE }

        fun onStarted(type: Type, provider: Provider)

        fun onCompleted(type: Type, provider: Provider)
    }

    /** Grants premium when a screen offers a premium pass. */
    fun interface OfferPremiumPassDelegate {
        fun grantUserPremium()
    }

    /** Hears each consumable product bought from a screen, once consumed or not. */
    fun interface ConsumableProductDelegate {
        fun onProductConsumed(productId: String, consumed: Boolean)
    }

    /** Tells whether the user is premium. */
    fun interface PremiumDelegate {
        fun isPremium(): Boolean
    }

    @JvmStatic
    fun createListener(eventLogger: EventLogger): Listener = DynamicScreenEventListener(eventLogger)

    @JvmStatic
    fun createInAppProductDetailsProvider(context: Context, billingKit: BillingKit): InAppProductDetailsProvider =
        InAppProductDetailsProvider(context, mainHandler, billingKit)

    @JvmStatic
    fun createUserQualifier(
        accountManager: AccountManager,
        billingKit: BillingKit,
        premiumDelegate: PremiumDelegate,
    ): UserQualifier = UserQualifierImpl(accountManager, billingKit, premiumDelegate)

    @JvmStatic
    fun createBillingDelegate(
        billingKit: BillingKit,
        consumableProductDelegate: ConsumableProductDelegate,
        offerPremiumPassDelegate: OfferPremiumPassDelegate,
    ): BillingDelegate =
        DynamicScreenBillingDelegate(billingKit, mainHandler, offerPremiumPassDelegate, consumableProductDelegate)
}
