/*
 * Holds a native ad layout resource and the ids of the views inside it that display the title,
 * body, advertiser, icon, media, options, star rating and call to action. The nested Builder
 * collects view ids through chained setters and yields the immutable data class once build
 * receives the layout, so no binder is made through it without a layout. Being a data class, two
 * binders with the same ids compare equal and can be copied with changes.
 */
package com.ralvalor.sdk.adskit.nativead

import androidx.annotation.IdRes
import androidx.annotation.LayoutRes

/**
 * Designates the layout of a native ad and which of its views shows each component of the ad.
 */
data class CustomNativeAdViewBinder(
    @LayoutRes val nativeLayout: Int,
    @IdRes val titleTextView: Int,
    @IdRes val bodyTextView: Int,
    @IdRes val advertiserTextView: Int,
    @IdRes val iconImageView: Int,
    @IdRes val mediaContentView: Int,
    @IdRes val optionsContentView: Int,
    @IdRes val starRatingContentView: Int,
    @IdRes val callToActionView: Int
) {
    /**
     * View ids not set stay -1 (View.NO_ID); only the layout is required, at build time.
     */
    class Builder {
        @IdRes private var titleTextView = -1
        @IdRes private var bodyTextView = -1
        @IdRes private var advertiserTextView = -1
        @IdRes private var iconImageView = -1
        @IdRes private var mediaContentView = -1
        @IdRes private var optionsContentView = -1
        @IdRes private var starRatingContentView = -1
        @IdRes private var callToActionView = -1

        /**
         * Each setter returns the same builder through apply, so calls chain; calling one twice
         * keeps the last id.
         */
        fun setTitleTextView(@IdRes id: Int) = apply { titleTextView = id }
        fun setBodyTextView(@IdRes id: Int) = apply { bodyTextView = id }
        fun setAdvertiserTextView(@IdRes id: Int) = apply { advertiserTextView = id }
        fun setIconImageView(@IdRes id: Int) = apply { iconImageView = id }
        fun setMediaContentView(@IdRes id: Int) = apply { mediaContentView = id }
        fun setOptionsContentView(@IdRes id: Int) = apply { optionsContentView = id }
        fun setStarRatingContentView(@IdRes id: Int) = apply { starRatingContentView = id }
        fun setCallToActionView(@IdRes id: Int) = apply { callToActionView = id }

        /**
         * Named arguments keep each builder field matched to its constructor parameter, since all
         * nine are Int and a swapped position would still compile.
         */
        fun build(@LayoutRes nativeLayout: Int) = CustomNativeAdViewBinder(
            nativeLayout = nativeLayout,
            titleTextView = titleTextView,
            bodyTextView = bodyTextView,
            advertiserTextView = advertiserTextView,
            iconImageView = iconImageView,
            mediaContentView = mediaContentView,
            optionsContentView = optionsContentView,
            starRatingContentView = starRatingContentView,
            callToActionView = callToActionView
        )
    }
}
