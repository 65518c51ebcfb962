/*
 * Relays MAX app-open ad callbacks to the wrapper's registered listeners first and then to its
 * performance tracking manager. Load failures and display failures both reach listeners as
 * onAppOpenAdFailed and reach tracking as onAdLoadFailed. Clicks are ignored, and hiding an ad
 * only notifies the listeners.
 */
package dalnonix

import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError

class AppOpenAdListenerAdapter(private val manager: MaxAppOpenAdManagerWrapper) : MaxAdListener {
    override fun onAdClicked(ad: MaxAd) {
    }

    /**
     * A display failure is reported to tracking through the same load-failed call as a real load
     * failure, so the resulting event type is the same.
     */
    override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
        manager.listeners
            .forEach {
                it.onAppOpenAdFailed(error.message, ad.adUnitId)
            }
        manager.adsPerformanceTrackingManager.onAdLoadFailed(
            AdFormat.APP_OPEN,
            ad.adUnitId,
            error
        )
    }

    override fun onAdDisplayed(ad: MaxAd) {
        manager.listeners
            .forEach {
                // The shown and dismissed callbacks pass the ad's placement, while the loaded and
                // failed callbacks pass the ad unit id.
                it.onAppOpenAdShown(ad.placement)
            }
        manager.adsPerformanceTrackingManager.onAdDisplayed(
            AdFormat.APP_OPEN,
            ad.adUnitId,
            ad
        )
    }

    override fun onAdHidden(ad: MaxAd) {
        manager.listeners
            .forEach {
                it.onAppOpenAdDismissed(ad.placement)
            }
    }

    override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
        manager.listeners
            .forEach {
                it.onAppOpenAdFailed(error.message, adUnitId)
            }
        manager.adsPerformanceTrackingManager.onAdLoadFailed(
            AdFormat.APP_OPEN,
            adUnitId,
            error
        )
    }

    override fun onAdLoaded(ad: MaxAd) {
        manager.listeners
            .forEach {
                it.onAppOpenAdLoaded(ad.adUnitId)
            }
        manager.adsPerformanceTrackingManager.onAdLoaded(
            AdFormat.APP_OPEN,
            ad.adUnitId,
            ad
        )
    }
}
