/*
 * LoadAction that loads the wrapped interstitial ad when run, with no destroyed check, unlike the
 * deferred banner load.
 */
package dalnonix;

import com.applovin.mediation.ads.MaxInterstitialAd;

public final class InterstitialLoadAction implements LoadAction {
   final MaxInterstitialAd interstitialAd;

   public InterstitialLoadAction(MaxInterstitialAd interstitialAd) {
      this.interstitialAd = interstitialAd;
   }

   @Override
   public void load() {
      this.interstitialAd.loadAd();
   }
}
