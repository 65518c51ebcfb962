/*
 * Replaces bracketed billing tags in a template string with a product's price, billing period,
 * free-trial days and introductory-offer values. These come from the product details a provider
 * returns, or from the action's defaults when it returns nothing. setBillingText and
 * replaceBillingPlaceholders both feed resolvePlaceholders, which picks the values for the product
 * kind and substitutes them in one chain of replace calls. For subscriptions, tags asking for a
 * per-year, per-month or per-week price go through PriceConverter, which rescales the recurring
 * price and formats it with the device locale. Values that do not apply to the product are written
 * as "---".
 */
package com.ralvalor.android.sdk.dynamic_screen.action

import android.util.Log
import android.widget.TextView
import com.ralvalor.android.sdk.dynamic_screen.filter.Filter
import com.ralvalor.android.sdk.dynamic_screen.in_app_product_details.InAppManagedProductDetails
import com.ralvalor.android.sdk.dynamic_screen.in_app_product_details.InAppProductDetails
import com.ralvalor.android.sdk.dynamic_screen.in_app_product_details.InAppProductId
import com.ralvalor.android.sdk.dynamic_screen.in_app_product_details.InAppSubscriptionDetails
import rendaria.BaseAction
import rendaria.toPeriod
import java.text.NumberFormat
import java.util.Currency
import java.util.Locale

/**
 * Carries the product sku and the fallback texts used when no product details are available;
 * InjectTextAction passes exactly these fields on to replaceBillingPlaceholders.
 */
class InjectBillingTextAction(
    targetResId: Int,
    val sku: String,
    val defaultPriceWithCurrency: String,
    val defaultSubscriptionDuration: String?,
    val defaultSubscriptionFreeTrialPeriodInDays: Int?,
    nextActionCandidates: List<Action>,
    filter: Filter,
) : BaseAction(targetResId, nextActionCandidates, filter) {

    override fun toString(): String {
        return "InjectBillingTextAction(sku='$sku', defaultPriceWithCurrency='$defaultPriceWithCurrency', " +
            "defaultSubscriptionDuration=$defaultSubscriptionDuration, " +
            "defaultSubscriptionFreeTrialPeriodInDays=$defaultSubscriptionFreeTrialPeriodInDays)"
    }

    companion object {
        /**
         * Every tag ends with a closing bracket, so a short tag such as [IAP_PRICE] never matches
         * the start of a longer one like [IAP_PRICE_SUBSCRIPTION_DISPLAYED_BY_YEAR], and the order
         * of the replace calls does not change the result.
         */
        private const val IAP_PRICE_TAG = "[IAP_PRICE]"
        private const val NB_DAYS_FREE_TRIAL_TAG = "[NB_DAYS_FREE_TRIAL]"
        private const val SUBSCRIPTION_PERIOD_TAG = "[SUBSCRIPTION_PERIOD]"
        private const val INTRODUCTORY_PRICE_TAG = "[INTRODUCTORY_PRICE]"
        private const val INTRODUCTORY_PERIOD_TAG = "[INTRODUCTORY_PERIOD]"
        private const val INTRODUCTORY_PERIOD_PLURALIZABLE_TAG = "[INTRODUCTORY_PERIOD_PLURALIZABLE]"
        private const val INTRODUCTORY_PERIOD_COUNT_TAG = "[INTRODUCTORY_PERIOD_COUNT]"
        private const val IAP_PRICE_BY_YEAR_TAG = "[IAP_PRICE_SUBSCRIPTION_DISPLAYED_BY_YEAR]"
        private const val IAP_PRICE_BY_MONTH_TAG = "[IAP_PRICE_SUBSCRIPTION_DISPLAYED_BY_MONTH]"
        private const val IAP_PRICE_BY_WEEK_TAG = "[IAP_PRICE_SUBSCRIPTION_DISPLAYED_BY_WEEK]"

        /**
         * Uses the text currently shown in the view as the template and overwrites it with the
         * result, so a second call on the same view finds no tags left to fill.
         */
        @JvmStatic
        fun setBillingText(
            textView: TextView,
            inAppProductDetailsProvider: InAppProductDetailsProvider,
            inAppProductId: InAppProductId,
            defaultPriceWithCurrency: String,
            defaultSubscriptionDuration: String?,
            defaultSubscriptionFreeTrialPeriodDays: Int?,
        ) {
            textView.text = resolvePlaceholders(
                inAppProductDetailsProvider,
                textView.text.toString(),
                inAppProductId,
                defaultPriceWithCurrency,
                defaultSubscriptionDuration,
                defaultSubscriptionFreeTrialPeriodDays,
            )
        }

        /**
         * Runs the same substitution on a given string and returns the result without touching any
         * view.
         */
        @JvmStatic
        fun replaceBillingPlaceholders(
            inputString: String,
            inAppProductDetailsProvider: InAppProductDetailsProvider,
            inAppProductId: InAppProductId,
            defaultPriceWithCurrency: String,
            defaultSubscriptionDuration: String?,
            defaultSubscriptionFreeTrialPeriodDays: Int?,
        ): String {
            return resolvePlaceholders(
                inAppProductDetailsProvider,
                inputString,
                inAppProductId,
                defaultPriceWithCurrency,
                defaultSubscriptionDuration,
                defaultSubscriptionFreeTrialPeriodDays,
            )
        }

        /**
         * The subscription branch returns from inside itself after also resolving the per-year,
         * per-month and per-week tags. The managed-product and null branches only assign the seven
         * values and then fall through to the shared replace chain at the end.
         */
        private fun resolvePlaceholders(
            inAppProductDetailsProvider: InAppProductDetailsProvider,
            initialText: String,
            inAppProductId: InAppProductId,
            defaultPriceWithCurrency: String,
            defaultSubscriptionPeriod: String?,
            defaultSubscriptionFreeTrialPeriodDays: Int?,
        ): String {
            // Null means the provider has no details for this id, which selects the defaults
            // branch below.
            val inAppProductDetails = inAppProductDetailsProvider.getProductDetails(inAppProductId)
            val priceWithCurrency: String
            val subscriptionPeriod: String
            val subscriptionFreeTrialPeriodDays: String
            val introductoryPriceWithCurrency: String
            val introductoryPeriod: String
            val introductoryBillingCycleCount: String
            val introductoryPeriodPluralizable: String

            when (inAppProductDetails) {
                is InAppManagedProductDetails -> {
                    priceWithCurrency = inAppProductDetails.formattedPrice
                    // A managed product has one price and no period, trial or introductory offer,
                    // so every other tag shows "---".
                    subscriptionPeriod = "---"
                    subscriptionFreeTrialPeriodDays = "---"
                    introductoryPriceWithCurrency = "---"
                    introductoryPeriod = "---"
                    introductoryBillingCycleCount = "---"
                    introductoryPeriodPluralizable = "---"
                }

                is InAppSubscriptionDetails -> {
                    // Only the first offer is used, and its last pricing phase is taken as the
                    // recurring price; first() and last() throw if the offer list or the phase
                    // list is empty.
                    val subscriptionOffer = inAppProductDetails.offers.first()
                    val subscriptionPhase = subscriptionOffer.pricingPhases.last()
                    priceWithCurrency = subscriptionPhase.formattedPrice

                    subscriptionPeriod = subscriptionPhase.i18n.billingPeriod
                    // The first phase counts as a free trial only when its price is exactly zero
                    // micros; otherwise the trial-days tag shows 0. With a single phase this is
                    // the same phase as the recurring one.
                    val freeTrialPhase = subscriptionOffer.pricingPhases.first()
                    subscriptionFreeTrialPeriodDays = if (freeTrialPhase.priceAmountMicros == 0L) {
                        freeTrialPhase.billingPeriod.toPeriod().days
                    } else {
                        0
                    }.toString()

                    // With two or more phases, the first phase is reported as the introductory
                    // offer. For example, a paid intro phase followed by the regular phase yields
                    // the intro phase's formatted price, period and cycle count. With one phase,
                    // all four introductory tags get "---".
                    if (subscriptionOffer.pricingPhases.size >= 2) {
                        introductoryPriceWithCurrency = freeTrialPhase.formattedPrice
                        introductoryPeriod = freeTrialPhase.i18n.billingPeriod
                        introductoryBillingCycleCount = freeTrialPhase.billingCycleCount.toString()
                        introductoryPeriodPluralizable = freeTrialPhase.i18n.billingPeriodPluralizable
                    } else {
                        introductoryPriceWithCurrency = "---"
                        introductoryPeriod = "---"
                        introductoryBillingCycleCount = "---"
                        introductoryPeriodPluralizable = "---"
                    }

                    val containsBillingTagFormattedPrice =
                        initialText.contains(IAP_PRICE_BY_YEAR_TAG)
                            || initialText.contains(IAP_PRICE_BY_MONTH_TAG)
                            || initialText.contains(IAP_PRICE_BY_WEEK_TAG)
                    // PriceConverter is built only when a per-period tag is present, because its
                    // constructor throws for billing periods other than P1W, P1M, P3M, P6M and
                    // P1Y; text without these tags never reaches that error.
                    val replacedText = if (containsBillingTagFormattedPrice) {
                        val priceConverter = PriceConverter(Locale.getDefault(), subscriptionPhase)
                        initialText
                            .replace(IAP_PRICE_BY_YEAR_TAG, priceConverter.formatPricePerYear())
                            .replace(IAP_PRICE_BY_MONTH_TAG, priceConverter.formatPricePerMonth())
                            .replace(IAP_PRICE_BY_WEEK_TAG, priceConverter.formatPricePerWeek())
                    } else {
                        initialText
                    }
                    // The per-period tags have already been replaced; the common tags are then
                    // replaced in the same order as the shared chain below.
                    return replacedText
                        .replace(IAP_PRICE_TAG, priceWithCurrency)
                        .replace(NB_DAYS_FREE_TRIAL_TAG, subscriptionFreeTrialPeriodDays)
                        .replace(SUBSCRIPTION_PERIOD_TAG, subscriptionPeriod)
                        .replace(INTRODUCTORY_PRICE_TAG, introductoryPriceWithCurrency)
                        .replace(INTRODUCTORY_PERIOD_TAG, introductoryPeriod)
                        .replace(INTRODUCTORY_PERIOD_PLURALIZABLE_TAG, introductoryPeriodPluralizable)
                        .replace(INTRODUCTORY_PERIOD_COUNT_TAG, introductoryBillingCycleCount)
                }

                // With no details, the required price default fills [IAP_PRICE], the period and
                // trial-day defaults fill their tags when not null, and the introductory tags get
                // "---".
                null -> {
                    priceWithCurrency = defaultPriceWithCurrency
                    introductoryPriceWithCurrency = "---"
                    introductoryBillingCycleCount = "---"
                    subscriptionPeriod = defaultSubscriptionPeriod ?: "---"
                    subscriptionFreeTrialPeriodDays =
                        defaultSubscriptionFreeTrialPeriodDays?.toString() ?: "---"
                    introductoryPeriod = "---"
                    introductoryPeriodPluralizable = "---"
                }
            }
            return initialText
                .replace(IAP_PRICE_TAG, priceWithCurrency)
                .replace(NB_DAYS_FREE_TRIAL_TAG, subscriptionFreeTrialPeriodDays)
                .replace(SUBSCRIPTION_PERIOD_TAG, subscriptionPeriod)
                .replace(INTRODUCTORY_PRICE_TAG, introductoryPriceWithCurrency)
                .replace(INTRODUCTORY_PERIOD_TAG, introductoryPeriod)
                .replace(INTRODUCTORY_PERIOD_PLURALIZABLE_TAG, introductoryPeriodPluralizable)
                .replace(INTRODUCTORY_PERIOD_COUNT_TAG, introductoryBillingCycleCount)
        }
    }

    /**
     * Lookup supplied by the caller; returning null makes resolvePlaceholders fall back to the
     * default values.
     */
    fun interface InAppProductDetailsProvider {
        fun getProductDetails(inAppProductId: InAppProductId): InAppProductDetails?
    }

    /**
     * Rescales one pricing phase's price to a week, month or year and formats it as currency. The
     * formatter's maximumFractionDigits is changed before every format call and stays changed
     * afterwards, so each format method sets it anew rather than relying on the init value.
     */
    class PriceConverter(
        locale: Locale,
        private val formatedPrice: String,
        private val priceFloat: Float,
        private val referencePeriod: ReferencePeriod,
        private val currencyCode: String,
    ) {

        companion object {
            /**
             * Average calendar figures: 52.1429 is 365 divided by 7, and 4.34524 is that figure
             * divided by 12.
             */
            private const val WEEKS_PER_YEAR = 52.1429f
            private const val WEEKS_PER_MONTH = 4.34524f
            private const val MONTHS_PER_YEAR = 12f

            /**
             * Maps the ISO 8601 billing period to a reference period; any other value, such as
             * P2W, throws IllegalStateException through error().
             */
            private fun fromBillingPeriod(pricingPhase: InAppSubscriptionDetails.PricingPhase) = when (pricingPhase.billingPeriod) {
                "P1W" -> ReferencePeriod.WEEKLY
                "P1M" -> ReferencePeriod.MONTHLY
                "P3M" -> ReferencePeriod.QUARTERLY
                "P6M" -> ReferencePeriod.HALF_YEARLY
                "P1Y" -> ReferencePeriod.YEARLY
                else -> error("Unsupported period. Found ${pricingPhase.billingPeriod}")
            }
        }

        enum class ReferencePeriod {
            WEEKLY,
            MONTHLY,
            QUARTERLY,
            HALF_YEARLY,
            YEARLY,
        }

        private val numberFormat: NumberFormat

        /**
         * Uses the locale's currency style but the product's currency. An unknown currency code
         * makes Currency.getInstance throw IllegalArgumentException, which is logged and leaves
         * the locale's default currency in place.
         */
        init {
            numberFormat = NumberFormat.getCurrencyInstance(locale)
            try {
                val currency = Currency.getInstance(currencyCode) ?: error("Cannot create currency for currencyCode: $currencyCode")
                numberFormat.currency = currency
            } catch (iae: IllegalArgumentException) {
                Log.e("DynamicScreen", "DynamicScreen failed to set currency. CurrencyCode is not a supported ISO 4217 code: $currencyCode", iae)
            }
            numberFormat.maximumFractionDigits = 2
        }

        /**
         * Reads the formatted price, float price, currency code and period from a pricing phase,
         * and throws for unsupported periods.
         */
        constructor(locale: Locale, pricingPhase: InAppSubscriptionDetails.PricingPhase) : this(
            locale,
            pricingPhase.formattedPrice,
            pricingPhase.priceFloat,
            fromBillingPeriod(pricingPhase),
            pricingPhase.currencyCode,
        )

        /**
         * For a product already billed weekly, the store's own formatted price is returned
         * unchanged and the formatter is skipped. Example: 9.99 billed monthly gives 9.99 /
         * 4.34524 ≈ 2.299, which is under 100, so it keeps two decimals and is shown as 2.30 in
         * the currency.
         */
        fun formatPricePerWeek(): String {
            return numberFormat.format(
                when (referencePeriod) {
                    ReferencePeriod.WEEKLY -> return formatedPrice
                    ReferencePeriod.MONTHLY -> priceFloat / WEEKS_PER_MONTH
                    ReferencePeriod.QUARTERLY -> priceFloat * 4 / WEEKS_PER_YEAR
                    ReferencePeriod.HALF_YEARLY -> priceFloat * 2 / WEEKS_PER_YEAR
                    ReferencePeriod.YEARLY -> priceFloat / WEEKS_PER_YEAR
                }.also {
                    // The digit count is chosen from the unrounded value before formatting, so an
                    // amount just under 100 keeps two decimals.
                    numberFormat.maximumFractionDigits = fractionDigitsFor(it)
                }.toDouble()
            )
        }

        /**
         * Quarterly and half-yearly prices are first scaled to a year (times 4 or 2) and then
         * divided by 12; for example, 29.99 per quarter gives 119.96 / 12 ≈ 10.00.
         */
        fun formatPricePerMonth(): String {
            return numberFormat.format(
                when (referencePeriod) {
                    ReferencePeriod.WEEKLY -> priceFloat * WEEKS_PER_MONTH
                    ReferencePeriod.MONTHLY -> return formatedPrice
                    ReferencePeriod.QUARTERLY -> priceFloat * 4 / MONTHS_PER_YEAR
                    ReferencePeriod.HALF_YEARLY -> priceFloat * 2 / MONTHS_PER_YEAR
                    ReferencePeriod.YEARLY -> priceFloat / MONTHS_PER_YEAR
                }.also {
                    numberFormat.maximumFractionDigits = fractionDigitsFor(it)
                }.toDouble()
            )
        }

        /**
         * Example: 9.99 per month gives 119.88, which is at least 100, so the fraction digits drop
         * to 0 and the amount is rounded to 120 in the currency format.
         */
        fun formatPricePerYear(): String {
            return numberFormat.format(
                when (referencePeriod) {
                    ReferencePeriod.WEEKLY -> priceFloat * WEEKS_PER_YEAR
                    ReferencePeriod.MONTHLY -> priceFloat * MONTHS_PER_YEAR
                    ReferencePeriod.QUARTERLY -> priceFloat * 4
                    ReferencePeriod.HALF_YEARLY -> priceFloat * 2
                    ReferencePeriod.YEARLY -> return formatedPrice
                }.also {
                    numberFormat.maximumFractionDigits = fractionDigitsFor(it)
                }.toDouble()
            )
        }

        // Large amounts are shown without decimals
        private fun fractionDigitsFor(value: Float): Int = if (value >= 100) 0 else 2
    }
}
