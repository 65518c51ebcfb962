/*
 * Carries a rewarded video event from the mediation side; besides the status code and meta
 * placement kept by RewardedVideoEvent, it holds the mediation id and the mediation's placement
 * name, both fixed once in the constructor.
 */
package com.ralvalor.sdk.adskit.rewardedvideo;

/**
 * A rewarded video event of the mediation (2001 loaded, 2002 load failed, 2003 started, 2004 show
 * requested).
 */
public class RewardedVideoEventLayerAdMediation extends RewardedVideoEvent {
    private final String adMediationId;
    private final String adMediationPlacement;

    public RewardedVideoEventLayerAdMediation(int status, String metaPlacement, String adMediationId, String adMediationPlacement) {
        super(status, metaPlacement);
        this.adMediationId = adMediationId;
        this.adMediationPlacement = adMediationPlacement;
    }

    public String getAdMediationId() {
        return adMediationId;
    }

    public String getAdMediationPlacement() {
        return adMediationPlacement;
    }
}
