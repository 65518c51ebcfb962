/*
 * Wraps an AppLovin banner view as a Banner and tracks whether it was destroyed. loadAd hands the
 * view plus a DeferredBannerLoad to the manager's interceptor, and that action reads the destroyed
 * flag through the static isDestroyed before loading. destroy sets the flag and detaches the view
 * from its parent.
 */
package dalnonix;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.applovin.mediation.ads.MaxAdView;
import com.ralvalor.sdk.adskit.internal.banner.Banner;

public final class MaxBannerWrapper implements Banner {
   final MaxAdView adView;
   private boolean destroyed;
   final MaxBannerManager loaderHolder;

   public MaxBannerWrapper(MaxAdView adView, MaxBannerManager loaderHolder) {
      this.adView = adView;
      this.loaderHolder = loaderHolder;
   }

   /**
    * Static accessor lets DeferredBannerLoad read the private flag.
    */
   public static final boolean isDestroyed(MaxBannerWrapper banner) {
      return banner.destroyed;
   }

   @Override
   public void destroy() {
      // The flag is set right after destroying, so a deferred load that runs later sees it and
      // skips loading.
      this.adView.destroy();
      this.destroyed = true;
      ViewParent parent = this.adView.getParent();
      if (parent != null) {
         // Only a ViewGroup parent can remove the view; any other parent leaves it attached.
         if (parent instanceof ViewGroup) {
            ((ViewGroup)parent).removeView(this.adView);
         }

      }
   }

   @Override
   public void loadAd() {
      boolean notDestroyed = !this.destroyed;
      // Loading after destroy() throws IllegalStateException rather than reaching the interceptor.
      if (!notDestroyed) {
         String message = "loadAd() on a destroyed-ad by a destroy() previous call";
         throw new IllegalStateException(message.toString());
      } else {
         AdLoader loader = MaxBannerManager.getAdNetworkInterceptorManager(this.loaderHolder);
         MaxAdView adView = this.adView;
         // The load itself is deferred: the interceptor decides when this action runs.
         LoadAction action = (LoadAction)(new DeferredBannerLoad(this, adView));
         ((MaxAdNetworkInterceptorManager)loader).loadAd(adView, action);
      }
   }

   @Override
   public View getView() {
      return this.adView;
   }
}
