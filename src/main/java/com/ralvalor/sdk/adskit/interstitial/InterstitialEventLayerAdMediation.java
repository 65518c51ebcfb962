/*
 * Carries an interstitial event from the mediation side; on top of the status code and meta
 * placement kept by InterstitialEvent, it holds the mediation id and the mediation's own placement
 * name, both fixed once in the constructor.
 */
package com.ralvalor.sdk.adskit.interstitial;

/**
 * An interstitial event sent to the mediation (2000 load requested, 2001 show requested).
 */
public class InterstitialEventLayerAdMediation extends InterstitialEvent {
    private final String adMediationId;
    private final String adMediationPlacement;

    public InterstitialEventLayerAdMediation(int status, String metaPlacement, String adMediationId, String adMediationPlacement) {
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
