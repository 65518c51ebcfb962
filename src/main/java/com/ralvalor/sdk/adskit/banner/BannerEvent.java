package com.ralvalor.sdk.adskit.banner;

/**
 * A banner event: its status code.
 */
public class BannerEvent {
    private final int status;

    public BannerEvent(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
