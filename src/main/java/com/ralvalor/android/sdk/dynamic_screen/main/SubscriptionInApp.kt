/*
 * Describes a subscription item. It passes the SKU and price data on to InApp and adds a
 * free-trial length in days, a billing period and a display text for that period; toString joins
 * these values into one line.
 */
package com.ralvalor.android.sdk.dynamic_screen.main

/**
 * This class declares a subscription in application item.
 */
@Deprecated(message = "Deprecated. Prefer using InAppProductDetails")
class SubscriptionInApp (
    sku: String,
    currencyCode: String,
    priceFloat: Float,
    priceWithCurrency: String,
    val numberDaysFreeTrial: Int,
    val subscriptionPeriod: Period,
    val subscriptionPeriodToDisplay: String) : InApp(sku, currencyCode, priceFloat, priceWithCurrency) {
    /**
     * Billing period of the subscription, held as an enum apart from its display text.
     */
    enum class Period {
        WEEKLY, MONTHLY, QUARTERLY, HALF_YEARLY, YEARLY
    }


    /**
     * Convenience toString implementation
     *
     * @see Object.toString
     */
    override fun toString(): String {
        // Each quoted value is closed by '\''.toString(). The subscriptionPeriod enum itself is
        // not printed, only subscriptionPeriodToDisplay.
        return "SubscriptionInApp{" +
                "sku='" + sku + '\''.toString() +
                ", currencyCode='" + currencyCode + '\''.toString() +
                ", priceFloat='" + priceFloat + '\''.toString() +
                ", priceWithCurrencyToDisplay='" + priceWithCurrencyToDisplay.toString() + '\''.toString() +
                ", numberDaysFreeTrial=" + numberDaysFreeTrial +
                ", subscriptionPeriodToDisplay='" + subscriptionPeriodToDisplay.toString() + '\''.toString() +
                "} "
    }
}
