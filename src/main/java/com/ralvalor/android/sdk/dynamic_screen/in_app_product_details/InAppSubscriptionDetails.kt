package com.ralvalor.android.sdk.dynamic_screen.in_app_product_details

/**
 * Simple data class that describes an application's subscription in app product.
 *
 * @property inAppProductId The id ot the in app product.
 * @property offers The list of offers available for this subscription in app product.
 *
 * @constructor This object describes all offers for a subscription in app product.
 */
data class InAppSubscriptionDetails(
    override val inAppProductId: InAppProductId,
    val offers: List<Offer>
) : InAppProductDetails {

    /**
     * Simple data class that describes an application's subscription in app product.
     *
     * @property id Offer id.
     * @property basePlanId Base plan id, note that you can have several offers for one base plan.
     * @property token Offer token to give to the billing library.
     * @property tags Utility tag to help filter/display offers.
     * @property pricingPhases All pricing phase for the managed in app product.
     * @property inAppProductId Associated product id.
     *
     * @constructor A flattened offer containing only the needed.
     */
    data class Offer(
        val id: String, // Offer id
        val basePlanId: String, // InApp base plan id - across offers
        val token: String, // In App offer token
        val tags: List<String>, // InApp tags for internal use
        val pricingPhases: List<PricingPhase>,
        val inAppProductId: InAppProductId, // In App product id
    )

    /**
     * Simple data class that describes an application's subscription in app product.
     *
     * @property billingCycleCount Number of time this pricing phase will run given its recurrence.
     * @property billingPeriod Duration as a string. eg: 3M for 3 Months.
     * @property formattedPrice Price displayed as a string for a pricing phase price, includes the currency symbol.
     * @property priceAmountMicros Amount in micro-units, and represents the price for the pricing phase.
     * @property currencyCode ISO 4217 currency code for the pricing phase price.
     * @property recurrenceCode Recurrence code to determine its price recurrence [RecurrenceMode].
     * @property i18n Classified billing cycle translations.
     * @property priceFloat The price represented as a float.
     *
     * @constructor A pricing phase containing only the needed. You can have several pricing phase for one base plan.
     */
    data class PricingPhase(
        val billingCycleCount: Int,
        val billingPeriod: String, // Recurrence expressed as ISO 8601 duration
        val formattedPrice: String,
        val priceAmountMicros: Long,
        val currencyCode: String,
        val recurrenceCode: RecurrenceMode,
        val i18n: I18n
    ) {

        /**
         * Classified billing cycle translations.
         *
         * @property billingPeriod the billing period to translate.
         * @property billingPeriodPluralizable the pluralizable key for this billing period.
         *
         * @constructor Object with billing period and view id for plurals.
         */
        data class I18n(
            val billingPeriod: String,
            val billingPeriodPluralizable: String
        )

        /**
         * The declaration order does not follow the integer codes, where 1 is INFINITE_RECURRING
         * and 2 is FINITE_RECURRING. Convert with recurrenceModeConverter, never with ordinal.
         */
        enum class RecurrenceMode {
            FINITE_RECURRING,
            INFINITE_RECURRING,
            NON_RECURRING,
            UNKNOWN // Unknown recurrence mode
        }

        /**
         * This is derived from micros on each read. For example, 9990000 micros gives about 9.99f,
         * with float rounding. It is not part of equals or hashCode.
         */
        val priceFloat: Float
            get() = (priceAmountMicros * 0.000001f)

        /**
         * This covers all seven constructor fields, the same ones the generated equals compares.
         * The derived priceFloat is left out on purpose, because it follows from
         * priceAmountMicros.
         */
        override fun hashCode(): Int {
            var result = billingCycleCount.hashCode()
            result = 31 * result + billingPeriod.hashCode()
            result = 31 * result + formattedPrice.hashCode()
            result = 31 * result + priceAmountMicros.hashCode()
            result = 31 * result + currencyCode.hashCode()
            result = 31 * result + recurrenceCode.hashCode()
            result = 31 * result + i18n.hashCode()
            return result
        }

    }

    /**
     * The list hash depends on order, so the same offers in a different order give a different
     * hash, and equals also treats them as different.
     */
    override fun hashCode(): Int {
        var result = inAppProductId.hashCode()
        result = 31 * result + offers.hashCode()
        return result
    }

    companion object {

        /**
         * Function to convert integer to recurrence mode
         *
         * @param intMode the recurrence mode integer.
         * @return Value of [RecurrenceMode].
         */
        @JvmStatic
        fun recurrenceModeConverter(intMode: Int): PricingPhase.RecurrenceMode {
            // Unmatched ints, such as 0 or unlisted codes, fall back to UNKNOWN instead of
            // throwing. BooleanValueFilter's converters throw in the same situation.
            return when (intMode) {
                1 -> PricingPhase.RecurrenceMode.INFINITE_RECURRING
                2 -> PricingPhase.RecurrenceMode.FINITE_RECURRING
                3 -> PricingPhase.RecurrenceMode.NON_RECURRING
                else -> PricingPhase.RecurrenceMode.UNKNOWN
            }
        }
    }
}
