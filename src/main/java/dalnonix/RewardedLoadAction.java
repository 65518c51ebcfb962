/*
 * LoadAction that calls loadAd on the wrapped rewarded ad whenever it is run.
 */
package dalnonix;

import com.applovin.mediation.ads.MaxRewardedAd;

public final class RewardedLoadAction implements LoadAction {
   final MaxRewardedAd rewardedAd;

   public RewardedLoadAction(MaxRewardedAd rewardedAd) {
      this.rewardedAd = rewardedAd;
   }

   @Override
   public void load() {
      this.rewardedAd.loadAd();
   }
}
