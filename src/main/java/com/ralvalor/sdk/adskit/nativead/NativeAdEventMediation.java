/*
 * A native ad event from the mediation layer that adds, to the status and meta placement kept by
 * NativeAdEvent, the mediation id and the mediation's placement name, both set once in the
 * constructor.
 */
package com.ralvalor.sdk.adskit.nativead;

/**
 * A native ad event of the mediation (3001 load requested).
 */
public class NativeAdEventMediation extends NativeAdEvent {
    private final String mediationId;
    private final String adMediationPlacement;

    public NativeAdEventMediation(int status, String metaPlacement, String mediationId, String adMediationPlacement) {
        super(status, metaPlacement);
        this.mediationId = mediationId;
        this.adMediationPlacement = adMediationPlacement;
    }

    public String getMediationId() {
        return mediationId;
    }

    public String getAdMediationPlacement() {
        return adMediationPlacement;
    }
}
