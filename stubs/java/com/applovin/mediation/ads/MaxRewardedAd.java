// Stand-in for AppLovin MAX (not served): a rewarded ad (see FullscreenStandInAd); a shown ad
// rewards the user with one coin.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

public class MaxRewardedAd extends FullscreenStandInAd {
    private MaxRewardedAdListener listener;

    private MaxRewardedAd(String adUnitId, Activity activity) {
        super(adUnitId, MaxAdFormat.REWARDED, activity);
    }

    /**
     * Each call makes a new ad here, unlike MAX, which hands back the same instance for the same
     * ad unit id.
     */
    public static MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        return new MaxRewardedAd(adUnitId, activity);
    }

    public void setListener(MaxRewardedAdListener listener) {
        this.listener = listener;
        setAdListener(listener);
    }

    @Override
    void onShown(MaxAd ad) {
        if (listener != null) listener.onUserRewarded(ad, new MaxReward() {
            public String getLabel() { return "coin"; }
            public int getAmount() { return 1; }
        });
    }
}
