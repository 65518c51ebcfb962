package com.ralvalor.sdk.adskit.interstitial;

/**
 * An interstitial event raised by the SDK layer (shown, dismissed, loaded, unloaded).
 */
public class InterstitialEventLayerSdk extends InterstitialEvent {
    public InterstitialEventLayerSdk(int status, String metaPlacement) {
        super(status, metaPlacement);
    }
}
