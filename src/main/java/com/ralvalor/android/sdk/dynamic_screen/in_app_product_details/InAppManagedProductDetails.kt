package com.ralvalor.android.sdk.dynamic_screen.in_app_product_details

/**
 * Simple data class that stores the details of a one time in app product.
 *
 * @property inAppProductId The id ot the in app product.
 * @property formattedPrice The price with the currency symbol eg: €3.55.
 * @property currencyCode The code corresponding to the price currency, eg: "EUR".
 * @property priceAmountMicros Price multiplied by 1000000, eg: for "3.55" this field's value is "3550000".
 * @property priceFloat Determine what the price is as a float.
 *
 * @constructor This InAppProductDetails for a managed in app product [InAppManagedProductDetails].
 */
data class InAppManagedProductDetails(
    override val inAppProductId: InAppProductId,
    val formattedPrice: String,
    val currencyCode: String,
    val priceAmountMicros: Long,
) : InAppProductDetails {

    /**
     * This is recomputed on every read and may round, for example 3550000 micros times 0.000001f
     * gives about 3.55f. Use priceAmountMicros for exact comparisons.
     */
    val priceFloat: Float
        get() = (priceAmountMicros * 0.000001f)

    /**
     * This hashes the same four constructor fields that the generated equals compares, so the two
     * stay consistent. A new constructor field must be added here too.
     */
    override fun hashCode(): Int {
        var result = inAppProductId.hashCode()
        result = 31 * result + formattedPrice.hashCode()
        result = 31 * result + currencyCode.hashCode()
        result = 31 * result + priceAmountMicros.hashCode()
        return result
    }
}
