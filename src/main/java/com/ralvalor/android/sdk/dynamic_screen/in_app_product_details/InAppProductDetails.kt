package com.ralvalor.android.sdk.dynamic_screen.in_app_product_details

/**
 * In App product known details interface
 *
 * @property inAppProductId unique product identifier.
 */
sealed interface InAppProductDetails {
    /**
     * Managed and subscription details both expose this id, so callers can key on it without
     * knowing the concrete type.
     */
    val inAppProductId: InAppProductId
}
