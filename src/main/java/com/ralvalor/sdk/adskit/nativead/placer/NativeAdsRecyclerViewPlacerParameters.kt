/*
 * Configuration for a RecyclerView native ad placer: ad positions as fixed indices plus a
 * repeating interval, an ad width and height that default to -1, and a view binder. The binder
 * maps each part of a native ad to a view id inside one layout. Its nested Builder collects the
 * view ids one at a time, each starting at -1, and build takes the layout resource to produce the
 * binder.
 */
package com.ralvalor.sdk.adskit.nativead.placer

import androidx.annotation.IdRes
import androidx.annotation.LayoutRes

/**
 * Parameters to configure an ad placer for a Recycler View.
 *
 * @property nativeAdsPlacerCellViewBinder: Designates which view should by assigned
 * to each component of a NativeAds.
 * @property fixedInterval: Indices to place the ads.
 * @property repeatingInterval: Index interval to repeated place the ads.
 */

data class NativeAdsRecyclerViewPlacerParameters(
    val nativeAdsPlacerCellViewBinder: NativeAdsPlacerViewBinder,
    val fixedInterval: List<Int>,
    val repeatingInterval: Int,
    val adWidthSize: Int = -1,
    val adHeightSize: Int = -1
){

    /**
     * Being a data class, two binders are equal only when the layout and all eight view ids match.
     */
    data class NativeAdsPlacerViewBinder(
        @LayoutRes val layoutRes: Int,
        @IdRes val advertiserTextViewId: Int,
        @IdRes val bodyTextViewId: Int,
        @IdRes val callToActionButtonId: Int,
        @IdRes val iconImageViewId: Int,
        @IdRes val mediaContentViewGroupId: Int,
        @IdRes val optionsContentViewGroupId: Int,
        @IdRes val starRatingContentViewGroupId: Int,
        @IdRes val titleTextViewId: Int
    ) {

        /**
         * Each setter returns this same Builder through apply so calls can be chained, and setting
         * an id twice keeps the last value.
         */
        class Builder {

            /**
             * Every id starts at -1, and any id never set stays -1 in the built binder.
             */
            @IdRes
            private var advertiserTextViewId = -1

            @IdRes
            private var bodyTextViewId = -1

            @IdRes
            private var callToActionButtonId = -1

            @IdRes
            private var iconImageViewId = -1

            @IdRes
            private var mediaContentViewGroupId = -1

            @IdRes
            private var optionsContentViewGroupId = -1

            @IdRes
            private var starRatingContentViewGroupId = -1

            @IdRes
            private var titleTextViewId = -1

            fun setAdvertiserTextViewId(@IdRes id: Int) = apply {
                this.advertiserTextViewId = id
            }

            fun setBodyTextViewId(@IdRes id: Int) = apply {
                this.bodyTextViewId = id
            }

            fun setCallToActionButtonId(@IdRes id: Int) = apply {
                this.callToActionButtonId = id
            }

            fun setIconImageViewId(@IdRes id: Int) = apply {
                this.iconImageViewId = id
            }

            fun setMediaContentViewGroupId(@IdRes id: Int) = apply {
                this.mediaContentViewGroupId = id
            }

            fun setOptionsContentViewGroupId(@IdRes id: Int) = apply {
                this.optionsContentViewGroupId = id
            }

            fun setStarRatingContentViewGroupId(@IdRes id: Int) = apply {
                this.starRatingContentViewGroupId = id
            }

            fun setTitleTextViewId(@IdRes id: Int) = apply {
                this.titleTextViewId = id
            }

            /**
             * The layout is required here, not through a setter. For example,
             * setTitleTextViewId(R.id.title).build(R.layout.ad) yields that title id and -1 for
             * the other seven ids. Fields are not reset, so the builder can be reused.
             */
            fun build(@LayoutRes layoutRes: Int) = NativeAdsPlacerViewBinder(
                layoutRes = layoutRes,
                advertiserTextViewId = advertiserTextViewId,
                bodyTextViewId = bodyTextViewId,
                callToActionButtonId = callToActionButtonId,
                iconImageViewId = iconImageViewId,
                mediaContentViewGroupId = mediaContentViewGroupId,
                optionsContentViewGroupId = optionsContentViewGroupId,
                starRatingContentViewGroupId = starRatingContentViewGroupId,
                titleTextViewId = titleTextViewId
            )
        }
    }
}
