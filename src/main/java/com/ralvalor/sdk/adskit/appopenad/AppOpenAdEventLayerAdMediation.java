package com.ralvalor.sdk.adskit.appopenad;

/**
 * An app open ad event sent to the mediation (2000 load requested, 2001 show requested), with the
 * mediation id and the mediation placement (the ad unit id).
 */
public class AppOpenAdEventLayerAdMediation extends AppOpenAdEvent {
    private final String adMediationId;
    private final String adMediationPlacement;

    public AppOpenAdEventLayerAdMediation(int status, String adMediationPlacement, String adMediationId, String metaPlacement) {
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
