package com.ralvalor.sdk.adskit.rewardedvideo;

/**
 * Status 1001: the loading screen timed out, with the timeout it waited, in seconds.
 */
public class RewardedVideoEventLayerSdkTimeout extends RewardedVideoEvent {
    private final int timeoutDuration;

    public RewardedVideoEventLayerSdkTimeout(int status, String metaPlacement, int timeoutDuration) {
        super(status, metaPlacement);
        this.timeoutDuration = timeoutDuration;
    }

    public int getTimeoutDuration() {
        return timeoutDuration;
    }
}
