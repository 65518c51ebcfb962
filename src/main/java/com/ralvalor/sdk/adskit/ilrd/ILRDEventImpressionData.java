/*
 * Base of impression revenue data: it holds only the ad format as an enum, and mediation
 * subclasses add the revenue fields.
 */
package com.ralvalor.sdk.adskit.ilrd;

/**
 * Impression-level revenue data of one shown ad.
 */
public abstract class ILRDEventImpressionData {
    public enum AdType {
        BANNER,
        INTERSTITIAL,
        REWARDED,
        APP_OPEN,
        NATIVE
    }

    private final AdType adType;

    protected ILRDEventImpressionData(AdType adType) {
        this.adType = adType;
    }

    public AdType getAdType() {
        return adType;
    }
}
