package com.ralvalor.android.sdk.dynamic_screen.in_app_product_details

interface InAppProductDetailsProvider {

    /**
     * The callback carries no data. After onSucceeded, read each product through
     * getInAppProductDetails.
     */
    fun queryInAppProductDetails(inAppProductIds: List<InAppProductId>, callback: QueryInAppProductDetailsCallback)

    interface QueryInAppProductDetailsCallback {
        fun onSucceeded()
        fun onFailed()
    }

    /**
     * Use to retrieved the details of an in app product set in this session.
     *
     * @param inAppProductId Used to get the correct in app product detail.
     *
     * @return The [InAppProductDetails] containing all details.
     */
    fun getInAppProductDetails(inAppProductId: InAppProductId): InAppProductDetails?
}
