package com.ralvalor.sdk.adskit;

import com.ralvalor.sdk.adskit.internal.config.NativeAdsConfig;
import com.ralvalor.sdk.basekit.BaseConfig;
import com.ralvalor.sdk.basekit.Precondition;

import java.util.Map;

import prirodor.InterstitialConfig;
import prirodor.MediationPlacementMap;
import prirodor.MetaPlacementMap;
import prirodor.PlacementConfig;

/**
 * Configuration of AdsKit: the base config and, for each ad format, its placements (meta placement
 * to mediation placement). A format left unset is not available.
 */
public final class AdsConfig {

    private final BaseConfig baseConfig;
    private final MetaPlacementMap bannerConfig;
    private final InterstitialConfig interstitialConfig;
    private final MediationPlacementMap rewardedVideoConfig;
    private final NativeAdsConfig nativeAdsConfig;
    private final PlacementConfig appOpenAdConfig;

    private AdsConfig(Builder builder, BaseConfig baseConfig) {
        this.baseConfig = baseConfig;
        this.bannerConfig = builder.bannerConfig;
        this.interstitialConfig = builder.interstitialConfig;
        this.rewardedVideoConfig = builder.rewardedVideoConfig;
        this.nativeAdsConfig = builder.nativeAdsConfig;
        this.appOpenAdConfig = builder.appOpenAdConfig;
    }

    public BaseConfig getBaseConfig() {
        return baseConfig;
    }

    public MetaPlacementMap getBannerConfig() {
        return bannerConfig;
    }

    public InterstitialConfig getInterstitialConfig() {
        return interstitialConfig;
    }

    public MediationPlacementMap getRewardedVideoConfig() {
        return rewardedVideoConfig;
    }

    public NativeAdsConfig getNativeAdsConfig() {
        return nativeAdsConfig;
    }

    public PlacementConfig getAppOpenAdConfig() {
        return appOpenAdConfig;
    }

    public static final class Builder {
        private MetaPlacementMap bannerConfig;
        private InterstitialConfig interstitialConfig;
        private MediationPlacementMap rewardedVideoConfig;
        private NativeAdsConfig nativeAdsConfig;
        private PlacementConfig appOpenAdConfig;

        public Builder setBannerConfig(Map<String, String> placements) {
            bannerConfig = new MetaPlacementMap(placements);
            return this;
        }

        /**
         * @param minDelayBetweenShowsSeconds the minimum time between the dismissal of an
         *                                    interstitial and the next show.
         */
        public Builder setInterstitialConfig(int minDelayBetweenShowsSeconds, Map<String, String> placements) {
            interstitialConfig = new InterstitialConfig(minDelayBetweenShowsSeconds, placements);
            return this;
        }

        public Builder setNativeAdsConfig(Map<String, String> placements) {
            nativeAdsConfig = new NativeAdsConfig(placements);
            return this;
        }

        /**
         * @param timeoutSeconds how long the loading screen waits for a rewarded video.
         */
        public Builder setRewardedVideoConfig(int timeoutSeconds, Map<String, String> placements) {
            rewardedVideoConfig = new MediationPlacementMap(timeoutSeconds, placements);
            return this;
        }

        /**
         * @param minIntervalSeconds the minimum time between two shows of an app open ad.
         * @param timeoutSeconds     how long a show may wait for an app open ad; the MAX wrapper
         *                           shows only a ready ad and keeps no timeout.
         */
        public Builder setAppOpenAdConfig(int minIntervalSeconds, int timeoutSeconds, Map<String, String> placements) {
            appOpenAdConfig = new PlacementConfig(minIntervalSeconds, placements);
            return this;
        }

        public AdsConfig build(BaseConfig baseConfig) {
            Precondition.checkNotNull(baseConfig);
            return new AdsConfig(this, baseConfig);
        }
    }
}
