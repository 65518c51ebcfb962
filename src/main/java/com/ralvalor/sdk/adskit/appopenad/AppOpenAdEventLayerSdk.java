package com.ralvalor.sdk.adskit.appopenad;

/**
 * An app open ad event raised by the SDK layer (shown, loaded, dismissed, failed).
 */
public class AppOpenAdEventLayerSdk extends AppOpenAdEvent {
    public AppOpenAdEventLayerSdk(int status, String metaPlacement) {
        super(status, metaPlacement);
    }
}
