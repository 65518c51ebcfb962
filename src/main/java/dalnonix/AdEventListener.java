/*
 * Callbacks for ad load, load failure and display, each tagged with the ad format and ad unit id;
 * one load variant also carries impression revenue data from the mediation.
 */
package dalnonix;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.ralvalor.sdk.adskit.ilrd.ILRDEventImpressionDataMediationMax;

public interface AdEventListener {
   void onAdLoaded(AdFormat format, String adUnitId, MaxAd ad);

   void onAdLoadedWithRevenue(AdFormat format, String adUnitId, MaxAd ad, ILRDEventImpressionDataMediationMax impressionData);

   void onAdLoadFailed(AdFormat format, String adUnitId, MaxError error);

   void onAdDisplayed(AdFormat format, String adUnitId, MaxAd ad);
}
