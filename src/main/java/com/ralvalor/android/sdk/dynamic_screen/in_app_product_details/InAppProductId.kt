package com.ralvalor.android.sdk.dynamic_screen.in_app_product_details

/**
 * Class used to define an In App Product ID.
 *
 * @property value The unique In App Product Id.
 */
data class InAppProductId(val value: String)
