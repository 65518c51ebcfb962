/*
 * Handles MAX callbacks for one rewarded ad and writes the results into its manager's shared maps.
 * A successful load stores the ad under its meta placement and resets the retry count. A failure
 * removes the stored ad, reports the error, and schedules a reload with exponential backoff, up to
 * 15 attempts. Display and hide set and clear the manager's rewardedVideoDisplayed flag, which
 * blocks new loads while an ad is on screen.
 */
package dalnonix

import android.os.Handler
import android.os.Looper
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.mediation.MaxReward
import com.applovin.mediation.MaxRewardedAdListener
import com.applovin.mediation.ads.MaxRewardedAd
import dalnonix.RewardedVideoManager.Companion.log
import java.util.concurrent.TimeUnit
import kotlin.math.min
import kotlin.math.pow

class RewardedAdListener(
    private val manager: RewardedVideoManager,
    private val placement: String,
    private val metaPlacement: String,
    private val adPlacement: String,
    private val rewardedAd: MaxRewardedAd
) : MaxRewardedAdListener {

    override fun onAdLoaded(loadedAd: MaxAd) {
        manager.retryCounts[placement] = 0L
        // This replaces any earlier container for the same meta placement. The container's
        // placement is the ad placement that hasRewardedVideo matches against.
        manager.rewardedAdContainers[metaPlacement] = RewardedAdContainer(adPlacement,metaPlacement, rewardedAd)
        manager.listener?.onRewardedVideoLoadSuccess(adPlacement)
        manager.adsPerformanceTrackingManager.onAdLoaded(AdFormat.REWARDED, placement, loadedAd)
    }

    override fun onAdLoadFailed(failedAdId: String, adLoadError: MaxError) {
        log.logInternal("onAdFailedToLoad. error: " + adLoadError.code + " " + adLoadError.message)
        log.logInternal("onAdFailedToLoad. mediated error: " + adLoadError.mediatedNetworkErrorCode + " " + adLoadError.mediatedNetworkErrorMessage)
        log.logInternal("onAdFailedToLoad. waterfall: " + adLoadError.waterfall)
        manager.rewardedAdContainers.remove(metaPlacement)
        manager.listener?.onRewardedVideoLoadFailure(adPlacement, adLoadError.code)
        manager.adsPerformanceTrackingManager.onAdLoadFailed(AdFormat.REWARDED, failedAdId, adLoadError)
        // The attempt number is the stored count plus one, or 1 when this id has no count yet.
        val totalAdLoadAttempt = if (manager.retryCounts.containsKey(failedAdId)) manager.retryCounts.getValue(failedAdId)
            .plus(1) else 1L
        // At the 15th attempt the count is reset to 0 and no further reload is scheduled.
        if (totalAdLoadAttempt >= maxLoadRewardVideoAttempts) {
            manager.retryCounts[failedAdId] = 0L
            return
        }

        manager.retryCounts[failedAdId] = totalAdLoadAttempt
        // The delay is 2^min(6, attempt) seconds. Attempt 1 waits 2 s, attempt 3 waits 8 s, and
        // attempt 6 or later waits 64 s.
        val retry = TimeUnit.SECONDS.toMillis(2.0.pow(min(6L, totalAdLoadAttempt).toDouble()).toLong())
        // Posts to the current thread's looper, so this callback must arrive on a looper thread or
        // the !! throws. The retry calls loadAd on the ad directly and skips the interceptor
        // manager.
        Handler(Looper.myLooper()!!).postDelayed({ loadRewardedAd(rewardedAd) }, retry)
    }

    override fun onAdClicked(ad: MaxAd) {}

    override fun onAdDisplayed(ad: MaxAd) {
        manager.rewardedVideoDisplayed = true
        manager.adsPerformanceTrackingManager.onAdDisplayed(AdFormat.REWARDED, placement, ad)
    }

    override fun onAdHidden(ad: MaxAd) {
        manager.rewardedVideoDisplayed = false
    }

    override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
        log.logInternal("onAdFailedToShowFullScreenContent. " + error)
    }

    /**
     * Reports completion for the ad placement as a one-element set.
     */
    override fun onUserRewarded(ad: MaxAd, reward: MaxReward) {
        manager.listener?.onRewardedVideoCompleted(setOf(adPlacement))
    }

    private fun loadRewardedAd(rewardedVideo: MaxRewardedAd) {
        rewardedVideo.loadAd()
    }

    private companion object {
        private const val maxLoadRewardVideoAttempts = 15
    }
}
