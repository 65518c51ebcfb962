// Stand-in for AppLovin MAX (not served): loads a native ad into a view. On the main looper it
// binds the placeholder ad into the view, then reports loaded and revenue; a tap reports a click.
package com.applovin.mediation.nativeAds;

import android.content.Context;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.StandInAds;

public class MaxNativeAdLoader {
    private final String adUnitId;
    private MaxNativeAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private boolean destroyed;

    public MaxNativeAdLoader(String adUnitId, Context context) { this.adUnitId = adUnitId; }

    public void setNativeAdListener(MaxNativeAdListener listener) { this.listener = listener; }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) { this.revenueListener = revenueListener; }

    public void loadAd(MaxNativeAdView view) {
        StandInAds.answerLoad(() -> {
            if (destroyed) return;
            MaxAd ad = StandInAds.ad(adUnitId, MaxAdFormat.NATIVE, null);
            if (view != null) view.bind(() -> { if (listener != null) listener.onNativeAdClicked(ad); });
            if (listener != null) listener.onNativeAdLoaded(view, ad);
            if (revenueListener != null) revenueListener.onAdRevenuePaid(ad);
        });
    }

    public void destroy() { destroyed = true; }
}
