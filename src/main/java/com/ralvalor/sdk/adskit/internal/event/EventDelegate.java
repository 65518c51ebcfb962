package com.ralvalor.sdk.adskit.internal.event;

import com.ralvalor.sdk.adskit.appopenad.AppOpenAdEvent;
import com.ralvalor.sdk.adskit.banner.BannerEvent;
import com.ralvalor.sdk.adskit.interstitial.InterstitialEvent;
import com.ralvalor.sdk.adskit.nativead.NativeAdEvent;
import com.ralvalor.sdk.adskit.rewardedvideo.RewardedVideoEvent;

/**
 * Interface defining the callbacks used by the {@link InternalEventBridge}
 * to forward the different ad events.
 */
public interface EventDelegate {

    /**
     * App open ad event callback.
     *
     * @param event App open ad event.
     */
    void reportAppOpenAdEvent(final AppOpenAdEvent event);

    /**
     * Banner event callback.
     *
     * @param event Banner event.
     */
    void reportBannerEvent(final BannerEvent event);

    /**
     * Interstitial event callback.
     *
     * @param event Interstitial event.
     */
    void reportInterstitialEvent(final InterstitialEvent event);

    /**
     * Native ad event callback.
     *
     * @param event Native ad event.
     */
    void reportNativeAdEvent(final NativeAdEvent event);

    /**
     * Rewarded video ad event callback.
     *
     * @param event Rewarded video ad event.
     */
    void reportRewardedVideoEvent(final RewardedVideoEvent event);
}
