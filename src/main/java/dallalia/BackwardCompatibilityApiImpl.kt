/*
 * Derives legacy-style values (billing period, free trial days, order) from product details. Every
 * subscription method goes through selectOffer, so all three describe the same offer: the only
 * offer, otherwise the first whose first pricing phase costs zero, otherwise the first offer.
 */
package dallalia

import com.ralvalor.sdk.billingkit.BillingKit
import com.ralvalor.sdk.billingkit.api.duration.parseBillingPeriodDuration
import com.ralvalor.sdk.billingkit.api.product_details.ManagedProductDetails
import com.ralvalor.sdk.billingkit.api.product_details.ProductDetails
import com.ralvalor.sdk.billingkit.api.product_details.SubscriptionDetails
import com.ralvalor.sdk.billingkit.api.product_order.ManagedProductOrder
import com.ralvalor.sdk.billingkit.api.product_order.ProductOrder
import com.ralvalor.sdk.billingkit.api.product_order.SubscriptionOfferOrder

class BackwardCompatibilityApiImpl : BillingKit.BackwardCompatibilityApi {
    /**
     * Prefer the free offer, if any.
     */
    private fun SubscriptionDetails.selectOffer(): SubscriptionDetails.Offer {
        // offers must be non-empty, since both paths end at offers[0].
        if (offers.size == 1) {
            return offers[0]
        }
        return offers.firstOrNull {
            // Only the first pricing phase is checked, so an offer with a free first phase
            // followed by paid phases counts as the free offer.
            it.pricingPhases.first().priceAmountMicros == 0L
        } ?: offers[0]
    }

    override fun computeBillingPeriod(subscriptionDetails: SubscriptionDetails): BillingKit.BackwardCompatibilityApi.BillingPeriod {
        // The last phase is used for the period, e.g. phases of P1W at 0 micros then P1M paid give
        // Monthly.
        val lastPricingPhase = subscriptionDetails.selectOffer().pricingPhases.last()
        // Only these five ISO 8601 period strings map to named periods; any other, such as P2W,
        // becomes Custom with the parsed duration.
        return when (lastPricingPhase.billingPeriod) {
            "P1W" -> BillingKit.BackwardCompatibilityApi.BillingPeriod.Weekly
            "P1M" -> BillingKit.BackwardCompatibilityApi.BillingPeriod.Monthly
            "P3M" -> BillingKit.BackwardCompatibilityApi.BillingPeriod.Quarterly
            "P6M" -> BillingKit.BackwardCompatibilityApi.BillingPeriod.HalfYearly
            "P1Y" -> BillingKit.BackwardCompatibilityApi.BillingPeriod.Yearly
            else -> BillingKit.BackwardCompatibilityApi.BillingPeriod.Custom(lastPricingPhase.parseBillingPeriodDuration())
        }
    }

    override fun computeNumberOfFreeTrialDays(subscriptionDetails: SubscriptionDetails): Int {
        val firstPricingPhase = subscriptionDetails.selectOffer().pricingPhases.first()
        // A paid first phase means no trial and returns 0; otherwise the free phase's own period,
        // converted to days, is the trial length.
        return if (firstPricingPhase.priceAmountMicros == 0L) {
            firstPricingPhase.parseBillingPeriodDuration().toNumberOfDays()
        } else 0
    }

    override fun getOrder(details: ProductDetails): ProductOrder {
        // The when has no else branch, so ProductDetails has exactly these two subtypes; a
        // subscription orders the offer picked by selectOffer.
        return when (details) {
            is ManagedProductDetails -> {
                ManagedProductOrder(details)
            }

            is SubscriptionDetails -> {
                val offer = details.selectOffer()
                SubscriptionOfferOrder(offer)
            }
        }
    }

}
