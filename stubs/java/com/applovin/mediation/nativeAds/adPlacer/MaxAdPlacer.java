// Stand-in for AppLovin MAX (not served): the placer's binder, size and callbacks.
package com.applovin.mediation.nativeAds.adPlacer;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder;

public class MaxAdPlacer {
    public interface Listener {
        void onAdLoaded(int position);

        void onAdRemoved(int position);

        void onAdClicked(MaxAd ad);

        void onAdRevenuePaid(MaxAd ad);
    }

    MaxNativeAdViewBinder binder;

    public void setNativeAdViewBinder(MaxNativeAdViewBinder binder) { this.binder = binder; }

    public void setAdSize(int widthDp, int heightDp) { }
}
