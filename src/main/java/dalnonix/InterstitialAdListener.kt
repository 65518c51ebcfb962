/*
 * Handles MAX callbacks for one interstitial ad object and feeds the results back to its
 * MaxInterstitialManagerWrapper owner. Load and display events update the owner's loaded-ad map
 * through setLoadedAd and notify the owner's listener and performance tracker. Load failures
 * schedule a retry on the same ad with a growing delay. Retry state lives in the owner's
 * retryCounts map, which all listeners of that owner share.
 */
package dalnonix

import android.os.Handler
import android.os.Looper
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxInterstitialAd
import dalnonix.MaxInterstitialManagerWrapper.Companion.logger
import java.util.concurrent.TimeUnit
import kotlin.math.min
import kotlin.math.pow

class InterstitialAdListener(
    private val owner: MaxInterstitialManagerWrapper,
    private val mediationPlacement: String,
    private val metaPlacement: String,
    private val loadingPlacementKey: String,
    private val interstitialAd: MaxInterstitialAd
) : MaxAdListener {

    override fun onAdClicked(ad: MaxAd) {
        owner.listener?.onInterstitialClicked()
    }

    override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
        logger.log("onAdFailedToShowFullScreenContent. $error")
        owner.setLoadedAd(metaPlacement, loadingPlacementKey, null)
        owner.listener?.onInterstitialFailed()
    }

    override fun onAdHidden(ad: MaxAd) {
        owner.listener?.onInterstitialDismissed(metaPlacement)
    }

    override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
        logger.log("onAdFailedToLoad. error: ${error.code} ${error.message}")
        logger.log("onAdFailedToLoad. mediated error: ${error.mediatedNetworkErrorCode} ${error.mediatedNetworkErrorMessage}")
        logger.log("onAdFailedToLoad. waterfall: ${error.waterfall}")
        owner.setLoadedAd(metaPlacement, loadingPlacementKey, null)
        owner.listener?.onInterstitialFailed()
        owner.adsPerformanceTrackingManager.onAdLoadFailed(
            AdFormat.INTERSTITIAL, adUnitId, error
        )

        // The count is this failure plus any earlier ones for the ad unit. For example, a stored 2
        // gives 3 and a wait of 2^3 = 8 seconds. From the sixth failure on, the exponent stays at
        // 6, so waits are 64 seconds. Reaching 15 clears the count and schedules nothing.
        var retryCount = 1L
        if (owner.retryCounts.containsKey(adUnitId)) {
            retryCount += owner.retryCounts[adUnitId]!!
        }
        // Stop retrying after 15 attempts and reset the counter.
        if (retryCount >= 15) {
            owner.retryCounts[adUnitId] = 0L
            return
        }
        owner.retryCounts[adUnitId] = retryCount
        // Retry load request with an exponential backoff.
        val delayMillis = TimeUnit.SECONDS.toMillis(2.0.pow(min(6L, retryCount).toDouble()).toLong())
        // The callback thread must have a Looper, or the !! throws; the retry calls loadAd on the
        // same ad object directly.
        Handler(Looper.myLooper()!!).postDelayed({ loadAd(interstitialAd) }, delayMillis)
    }

    override fun onAdLoaded(ad: MaxAd) {
        logger.log("onAdLoaded. $ad")
        // Resets the retry count under mediationPlacement, which is the ad unit id the ad was
        // created with.
        owner.retryCounts[mediationPlacement] = 0L
        owner.setLoadedAd(metaPlacement, loadingPlacementKey, interstitialAd)
        owner.adsPerformanceTrackingManager.onAdLoaded(
            AdFormat.INTERSTITIAL, mediationPlacement, ad
        )
    }

    override fun onAdDisplayed(ad: MaxAd) {
        owner.setLoadedAd(metaPlacement, loadingPlacementKey, null)
        owner.listener?.onInterstitialShown(metaPlacement)
        owner.adsPerformanceTrackingManager.onAdDisplayed(
            AdFormat.INTERSTITIAL,
            mediationPlacement, ad
        )
    }

    companion object {
        private fun loadAd(ad: MaxInterstitialAd) {
            ad.loadAd()
        }
    }
}
