/*
 * Describes, for the publishing layer, a native ad layout and the view ids within it for title,
 * body, advertiser, icon, media, options, star rating and call to action. The constructor is
 * private, so the nested Builder is the way to get one: its chained setters collect view ids and
 * build takes the layout. Unlike a data class, it has no generated equals, copy or toString.
 */
package com.ralvalor.sdk.publishing

import androidx.annotation.IdRes
import androidx.annotation.LayoutRes

/**
 * The layout of a native ad and the views of it that show each part of the ad, given to
 * [Mwm.loadNativeAd].
 */
class MwmNativeAdBinder private constructor(
    @LayoutRes val nativeLayout: Int,
    @IdRes val titleTextView: Int,
    @IdRes val bodyTextView: Int,
    @IdRes val advertiserTextView: Int,
    @IdRes val iconImageView: Int,
    @IdRes val mediaContentView: Int,
    @IdRes val optionsContentView: Int,
    @IdRes val starRatingContentView: Int,
    @IdRes val callToActionView: Int,
) {
    /** Views not set stay -1 (no view); the layout is given to [build]. */
    class Builder {
        private var titleTextView = -1
        private var bodyTextView = -1
        private var advertiserTextView = -1
        private var iconImageView = -1
        private var mediaContentView = -1
        private var optionsContentView = -1
        private var starRatingContentView = -1
        private var callToActionView = -1

        /**
         * Each setter returns the builder via apply for chaining; a later call for the same view
         * replaces the earlier id.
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
         * Arguments are positional, so their order must match the constructor's parameter list
         * exactly; all are Int and a swap would still compile.
         */
        fun build(@LayoutRes nativeLayout: Int) = MwmNativeAdBinder(
            nativeLayout, titleTextView, bodyTextView, advertiserTextView, iconImageView,
            mediaContentView, optionsContentView, starRatingContentView, callToActionView,
        )
    }
}
