/*
 * Receives banner callbacks from the AppLovin MAX ad view and forwards loads, displays and load
 * failures to the owning MaxBannerManager's performance tracking listener, tagged with
 * AdFormat.BANNER. Load failures are first logged with the top-level error, the mediated network
 * error and the waterfall. The hidden, clicked, display-failed, expanded and collapsed callbacks
 * are ignored.
 */
package dalnonix

import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.mediation.MaxError
import dalnonix.MaxBannerManager.Companion.getPerformanceTrackingManager
import dalnonix.MaxBannerManager.Companion.logger

/**
 * Holds the manager only so each callback can reach its tracking listener through the companion
 * accessor.
 */
internal class BannerAdListener(
    private val owner: MaxBannerManager
) : MaxAdViewAdListener {
    override fun onAdDisplayed(ad: MaxAd) {
        getPerformanceTrackingManager(owner).onAdDisplayed(AdFormat.BANNER, ad.adUnitId, ad)
    }

    override fun onAdHidden(ad: MaxAd) {
        // DO NOTHING.
    }

    override fun onAdClicked(ad: MaxAd) {
        // DO NOTHING.
    }

    override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
        logger.log("onAdFailedToLoad. error: ${error.code} ${error.message}")
        logger.log("onAdFailedToLoad. mediated error: ${error.mediatedNetworkErrorCode} ${error.mediatedNetworkErrorMessage}")
        logger.log("onAdFailedToLoad. waterfall: ${error.waterfall}")

        getPerformanceTrackingManager(owner).onAdLoadFailed(AdFormat.BANNER, adUnitId, error)
    }

    override fun onAdLoaded(ad: MaxAd) {
        getPerformanceTrackingManager(owner).onAdLoaded(AdFormat.BANNER, ad.adUnitId, ad)
    }

    override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
        // DO NOTHING.
    }

    override fun onAdExpanded(ad: MaxAd) {
        // DO NOTHING.
    }

    override fun onAdCollapsed(ad: MaxAd) {
        // DO NOTHING.
    }
}
