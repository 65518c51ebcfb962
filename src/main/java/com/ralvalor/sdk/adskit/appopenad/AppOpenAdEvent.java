package com.ralvalor.sdk.adskit.appopenad;

/**
 * An app open ad event: its status code and the meta placement it concerns.
 */
public abstract class AppOpenAdEvent {
    private final int status;
    private final String metaPlacement;

    protected AppOpenAdEvent(int status, String metaPlacement) {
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
