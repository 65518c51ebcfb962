/*
 * Reports an interstitial show that the SDK skipped, with the status always fixed at 1000 and a
 * reason string attached.
 */
package com.ralvalor.sdk.adskit.interstitial;

/**
 * Status 1000: a show skipped by the SDK, with the reason.
 */
public class InterstitialEventLayerSdkShowSkipped extends InterstitialEvent {
    private final String reason;

    /**
     * Private, so each instance comes from a factory that names its reason.
     */
    private InterstitialEventLayerSdkShowSkipped(String metaPlacement, String reason) {
        super(1000, metaPlacement);
        this.reason = reason;
    }

    public static InterstitialEventLayerSdkShowSkipped forNotEnoughTimeElapsedReason(String metaPlacement) {
        return new InterstitialEventLayerSdkShowSkipped(metaPlacement, "not_enough_time_elapsed");
    }

    public String getReason() {
        return reason;
    }
}
