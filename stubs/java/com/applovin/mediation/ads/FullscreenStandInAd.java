// Stand-in for AppLovin MAX (not served), not part of its API: the behaviour shared by the
// full-screen stand-in ads. loadAd reports loaded on the main looper; showAd of a ready ad covers
// the activity it was made with (if any) with the placeholder ("Ad"; a tap reports a click) and
// reports displayed, revenue and the reward (rewarded ads); one second later the placeholder goes
// and hidden is reported.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxAdWaterfallInfo;
import com.applovin.mediation.StandInAds;

abstract class FullscreenStandInAd {
    private final String adUnitId;
    private final MaxAdFormat format;
    private final Context context;
    private MaxAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private boolean ready;

    FullscreenStandInAd(String adUnitId, MaxAdFormat format, Context context) {
        this.adUnitId = adUnitId;
        this.format = format;
        this.context = context;
    }

    public String getAdUnitId() { return adUnitId; }

    public boolean isReady() { return ready; }

    void setAdListener(MaxAdListener listener) { this.listener = listener; }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) { this.revenueListener = revenueListener; }

    public void loadAd() {
        StandInAds.answerLoad(() -> {
            ready = true;
            if (listener != null) listener.onAdLoaded(StandInAds.ad(adUnitId, format, null));
        });
    }

    public void showAd() { showAd(null); }

    public void showAd(String placement) {
        MaxAd ad = StandInAds.ad(adUnitId, format, placement);
        if (!ready) {
            StandInAds.post(() -> { if (listener != null) listener.onAdDisplayFailed(ad, NOT_READY); });
            return;
        }
        ready = false;
        StandInAds.post(() -> {
            View placeholder = null;
            if (context instanceof Activity && !((Activity) context).isFinishing()) {
                placeholder = StandInAds.placeholder(context, () -> { if (listener != null) listener.onAdClicked(ad); });
                ((Activity) context).addContentView(placeholder, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            if (listener != null) listener.onAdDisplayed(ad);
            if (revenueListener != null) revenueListener.onAdRevenuePaid(ad);
            onShown(ad);
            View shown = placeholder;
            StandInAds.postDelayed(() -> {
                if (shown != null && shown.getParent() instanceof ViewGroup) ((ViewGroup) shown.getParent()).removeView(shown);
                if (listener != null) listener.onAdHidden(ad);
            }, 1000);
        });
    }

    void onShown(MaxAd ad) { }

    private static final MaxError NOT_READY = new MaxError() {
        public int getCode() { return -24; }
        public String getMessage() { return "ad not ready"; }
        public int getMediatedNetworkErrorCode() { return 0; }
        public String getMediatedNetworkErrorMessage() { return ""; }
        public MaxAdWaterfallInfo getWaterfall() { return null; }
    };
}
