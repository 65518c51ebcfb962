package com.ralvalor.android.sdk.dynamic_screen.main

/**
 * InApp represents the concept of a billing compatible product
 * sold by the app.
 */
@Deprecated(message = "Deprecated. Prefer using InAppProductDetails")
open class InApp(

    /**
     * The SKU of the in-app product.
     */
    val sku: String,
    /**
     * The currency code of the price. (Example: USD)
     */
    val currencyCode: String,
    /**
     * The price of the in-app product.
     */
    val priceFloat: Float,
    /**
     * The price of the in-app product as a string, with the in-app product currency symbol.
     * (Example: can return $0.33)
     */
    val priceWithCurrencyToDisplay: String
) {

    /**
     * Each field is wrapped in single quotes, and priceFloat is printed as a Float. Example:
     * InApp{sku='a', currencyCode='USD', priceFloat='0.33', priceWithCurrencyToDisplay='$0.33'}
     */
    override fun toString(): String {
        return "InApp{" +
                "sku='" + sku + '\''.toString() +
                ", currencyCode='" + currencyCode + '\''.toString() +
                ", priceFloat='" + priceFloat + '\''.toString() +
                ", priceWithCurrencyToDisplay='" + priceWithCurrencyToDisplay + '\''.toString() +
                '}'.toString()
    }

}
