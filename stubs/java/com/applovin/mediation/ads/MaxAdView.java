// Stand-in for AppLovin MAX (not served): a banner view. loadAd shows the placeholder ("Ad") in
// the view and reports loaded, displayed and revenue on the main looper; a tap reports a click.
package com.applovin.mediation.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.StandInAds;
import com.applovin.sdk.AppLovinSdk;

public class MaxAdView extends FrameLayout {
    private final String adUnitId;
    private MaxAdViewAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private boolean destroyed;

    public MaxAdView(String adUnitId, Context context) { this(adUnitId, MaxAdFormat.BANNER, null, context); }

    public MaxAdView(String adUnitId, AppLovinSdk sdk, Context context) { this(adUnitId, MaxAdFormat.BANNER, sdk, context); }

    public MaxAdView(String adUnitId, MaxAdFormat adFormat, Context context) { this(adUnitId, adFormat, null, context); }

    /**
     * adFormat and sdk are ignored, so loadAd reports every ad as BANNER even for a view made with
     * another format.
     */
    public MaxAdView(String adUnitId, MaxAdFormat adFormat, AppLovinSdk sdk, Context context) {
        super(context);
        this.adUnitId = adUnitId;
    }

    public MaxAdView(Context context, AttributeSet attrs) { this(context, attrs, 0); }

    public MaxAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.adUnitId = null;
    }

    public void setListener(MaxAdViewAdListener listener) { this.listener = listener; }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) { this.revenueListener = revenueListener; }

    public void setExtraParameter(String key, String value) { }

    public void setGravity(int gravity) { }

    /**
     * No refresh ever happens in this stub, unlike MAX, whose banners refresh on their own after
     * the first load until auto refresh is stopped.
     */
    public void startAutoRefresh() { }

    public void stopAutoRefresh() { }

    public void loadAd() {
        StandInAds.answerLoad(() -> {
            if (destroyed) return;
            MaxAd ad = StandInAds.ad(adUnitId, MaxAdFormat.BANNER, null);
            removeAllViews();
            addView(StandInAds.placeholder(getContext(), () -> { if (listener != null) listener.onAdClicked(ad); }),
                    new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            if (listener != null) listener.onAdLoaded(ad);
            if (listener != null) listener.onAdDisplayed(ad);
            if (revenueListener != null) revenueListener.onAdRevenuePaid(ad);
        });
    }

    public void destroy() {
        destroyed = true;
        removeAllViews();
    }
}
