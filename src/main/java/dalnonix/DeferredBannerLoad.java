/*
 * Deferred banner load step that loads the ad view only if its wrapper has not been destroyed by
 * the time it runs.
 */
package dalnonix;

import com.applovin.mediation.ads.MaxAdView;

public final class DeferredBannerLoad implements LoadAction {
   final MaxBannerWrapper banner;
   final MaxAdView adView;

   public DeferredBannerLoad(MaxBannerWrapper banner, MaxAdView adView) {
      this.banner = banner;
      this.adView = adView;
   }

   @Override
   public void load() {
      if (!MaxBannerWrapper.isDestroyed(this.banner)) {
         this.adView.loadAd();
      }
   }
}
