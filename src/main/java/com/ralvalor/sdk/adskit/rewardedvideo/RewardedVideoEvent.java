package com.ralvalor.sdk.adskit.rewardedvideo;

/**
 * A rewarded video event: its status code and the meta placement it concerns.
 */
public abstract class RewardedVideoEvent {
    private final int status;
    private final String metaPlacement;

    protected RewardedVideoEvent(int status, String metaPlacement) {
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
