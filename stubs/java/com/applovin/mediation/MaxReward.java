// Stand-in for AppLovin MAX (not served): the reward a rewarded ad gives.
package com.applovin.mediation;

public interface MaxReward {
    String getLabel();

    int getAmount();
}
