// Stand-in for AppLovin MAX (not served): which views of a native ad layout hold which asset.
package com.applovin.mediation.nativeAds;

public final class MaxNativeAdViewBinder {
    public final int layoutResourceId;
    public final int titleTextViewId;
    public final int bodyTextViewId;
    public final int advertiserTextViewId;
    /**
     * The icon, options and star rating ids are kept, but binding in this stub fills none of those
     * views, unlike MAX, which renders those assets.
     */
    public final int iconImageViewId;
    public final int mediaContentViewGroupId;
    public final int optionsContentViewGroupId;
    public final int starRatingContentViewGroupId;
    public final int callToActionButtonId;

    private MaxNativeAdViewBinder(Builder b) {
        layoutResourceId = b.layout;
        titleTextViewId = b.title;
        bodyTextViewId = b.body;
        advertiserTextViewId = b.advertiser;
        iconImageViewId = b.icon;
        mediaContentViewGroupId = b.media;
        optionsContentViewGroupId = b.options;
        starRatingContentViewGroupId = b.starRating;
        callToActionButtonId = b.callToAction;
    }

    public static final class Builder {
        private final int layout;
        private int title = -1, body = -1, advertiser = -1, icon = -1, media = -1, options = -1, starRating = -1, callToAction = -1;

        public Builder(int layoutResourceId) { this.layout = layoutResourceId; }

        public Builder setTitleTextViewId(int id) { title = id; return this; }

        public Builder setBodyTextViewId(int id) { body = id; return this; }

        public Builder setAdvertiserTextViewId(int id) { advertiser = id; return this; }

        public Builder setIconImageViewId(int id) { icon = id; return this; }

        public Builder setMediaContentViewGroupId(int id) { media = id; return this; }

        public Builder setOptionsContentViewGroupId(int id) { options = id; return this; }

        public Builder setStarRatingContentViewGroupId(int id) { starRating = id; return this; }

        public Builder setCallToActionButtonId(int id) { callToAction = id; return this; }

        public MaxNativeAdViewBinder build() { return new MaxNativeAdViewBinder(this); }
    }
}
