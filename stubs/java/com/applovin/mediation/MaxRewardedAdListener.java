// Stand-in for AppLovin MAX (not served): a rewarded ad's callbacks, with the reward.
package com.applovin.mediation;

public interface MaxRewardedAdListener extends MaxAdListener {
    void onUserRewarded(MaxAd ad, MaxReward reward);
}
