package com.ralvalor.sdk.adskit.nativead;

/**
 * A native ad event: its status code and the meta placement it concerns.
 */
public abstract class NativeAdEvent {
    private final int status;
    private final String metaPlacement;

    protected NativeAdEvent(int status, String metaPlacement) {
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
