/*
 * Models a subscription as a list of offers, each with its base plan, token, tags and list of
 * pricing phases. The companion turns integer recurrence codes into the RecurrenceMode enum.
 */
package com.ralvalor.sdk.billingkit.api.product_details

import com.ralvalor.sdk.billingkit.api.product_id.ProductId

data class SubscriptionDetails(
    override val productId: ProductId,
    val offers: List<Offer>
) : ProductDetails {
    /**
     * Each offer repeats the productId, so it can be used apart from its parent
     * SubscriptionDetails.
     */
    data class Offer(
        val id: String,
        val basePlanId: String,
        val token: String,
        val tags: List<String>,
        val pricingPhases: List<PricingPhase>,
        val productId: ProductId
    )

    data class PricingPhase(
        val billingCycleCount: Int,
        val billingPeriod: String,
        val formattedPrice: String,
        val priceAmountMicros: Long,
        val currencyCode: String,
        val recurrenceCode: RecurrenceMode,
    ) {
        enum class RecurrenceMode {
            FINITE_RECURRING, INFINITE_RECURRING, NON_RECURRING, UNKNOWN
        }
    }

    companion object {
        @JvmStatic
        fun recurrenceModeConverter(intMode: Int): PricingPhase.RecurrenceMode =
            when (intMode) {
                // Only codes 1 to 3 get a specific mode; any other value, such as 0 or a negative,
                // becomes UNKNOWN instead of throwing.
                1 -> PricingPhase.RecurrenceMode.INFINITE_RECURRING
                2 -> PricingPhase.RecurrenceMode.FINITE_RECURRING
                3 -> PricingPhase.RecurrenceMode.NON_RECURRING
                else -> PricingPhase.RecurrenceMode.UNKNOWN
            }
    }
}
