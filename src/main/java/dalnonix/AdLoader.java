/*
 * Loads a banner view, interstitial or rewarded ad, each given a LoadAction that performs that
 * ad's own load step.
 */
package dalnonix;

import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;

public interface AdLoader {
   void loadAd(MaxAdView adView, LoadAction action);
   void loadAd(MaxInterstitialAd interstitialAd, LoadAction action);
   void loadAd(MaxRewardedAd rewardedAd, LoadAction action);
}
