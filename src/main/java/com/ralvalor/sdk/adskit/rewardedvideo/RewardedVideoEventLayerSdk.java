package com.ralvalor.sdk.adskit.rewardedvideo;

/**
 * A rewarded video event raised by the SDK layer (1000 shown, 1002 completed, 1003 load timed out).
 */
public class RewardedVideoEventLayerSdk extends RewardedVideoEvent {
    public RewardedVideoEventLayerSdk(int status, String metaPlacement) {
        super(status, metaPlacement);
    }
}
