package com.ralvalor.sdk.adskit.interstitial;

/**
 * An interstitial event: its status code and the meta placement it concerns.
 */
public abstract class InterstitialEvent {
    private final int status;
    private final String metaPlacement;

    protected InterstitialEvent(int status, String metaPlacement) {
        this.status = status;
        this.metaPlacement = metaPlacement;
    }

    public int getStatus() {
        return status;
    }

    public String getMetaPlacement() {
        return metaPlacement;
    }
}
