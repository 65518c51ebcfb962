package com.ralvalor.sdk.adskit;

import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;

/**
 * Optional hook of an extra ad network, found by class name, that runs its own load before each
 * mediation load and then calls back to let the mediation load run.
 */
public interface AdNetworkInterceptor {

    void loadBanner(MaxAdView adView, Callback callback);

    void loadInterstitial(MaxInterstitialAd interstitialAd, Callback callback);

    void loadRewardedVideo(MaxRewardedAd rewardedAd, Callback callback);

    interface Callback {
        void onCustomLoadFinish();
    }
}
