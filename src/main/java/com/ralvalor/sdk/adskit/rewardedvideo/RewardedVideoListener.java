/*
 * Callback through which the app receives rewarded video events as RewardedVideoEvent instances.
 */
package com.ralvalor.sdk.adskit.rewardedvideo;

public interface RewardedVideoListener {
    void onRewardedVideoEventReceived(RewardedVideoEvent event);
}
