/*
 * Loads and shows MAX rewarded ads by placement and reports progress to a single registered
 * Listener. A load needs a foreground activity, held weakly, and no rewarded ad currently on
 * screen. The load attaches a RewardedAdListener and goes through the interceptor manager. That
 * listener later fills rewardedAdContainers keyed by meta placement. showRewardedVideo consumes
 * that entry and attaches revenue reporting at show time. An ActivityLifecycleListener built with
 * this manager is registered on the application during construction.
 */
package dalnonix

import android.app.Activity
import android.app.Application
import com.applovin.mediation.MaxAd
import com.applovin.mediation.ads.MaxRewardedAd
import com.ralvalor.sdk.adskit.AdsKitWrapper.RewardedVideoManagerWrapper
import com.ralvalor.sdk.adskit.AdsKitWrapper.RewardedVideoManagerWrapper.Listener
import com.ralvalor.sdk.adskit.ilrd.ILRDEventImpressionData
import com.ralvalor.sdk.adskit.ilrd.ILRDEventImpressionDataMediationMax
import java.lang.ref.WeakReference
import java.util.HashMap

class RewardedVideoManager(
    internal val adsPerformanceTrackingManager: AdEventListener, application: Application,
    internal val ilrdManager: ILRDTracker,
    internal val adNetworkInterceptorManager: AdLoader,
) :
    RewardedVideoManagerWrapper {
    internal var listener: Listener? = null
    internal var rewardedVideoDisplayed = false
    /**
     * Keyed by meta placement, and holds at most one loaded ad per key.
     */
    internal val rewardedAdContainers = HashMap<String, RewardedAdContainer>()
    /**
     * Retry counts per ad id, read and written by RewardedAdListener.
     */
    internal val retryCounts = HashMap<String, Long>()

    /**
     * Starts empty, so loads fail until an activity is stored here.
     */
    internal var foregroundActivity: WeakReference<Activity?> = WeakReference(null)

    override fun setListener(listener: Listener) {
        this.listener = listener
    }

    init {
        application.registerActivityLifecycleCallbacks(ActivityLifecycleListener(this))
    }

    /**
     * Scans the stored containers for a matching ad placement, not a meta-placement key, and stops
     * at the first match. An empty map gives false.
     */
    override fun hasRewardedVideo(placement: String): Boolean {
        val iterator: Iterator<RewardedAdContainer> = rewardedAdContainers.values.iterator();

        return if(rewardedAdContainers.isEmpty()) {
            false
        } else {
            var rewardedAdFound = false
            while (iterator.hasNext() && !rewardedAdFound) {
                if(iterator.next().placement == placement) {
                    rewardedAdFound = true
                }
            }
            rewardedAdFound
        }
    }

    override fun loadRewardedVideo(placement: String, metaPlacement: String): Boolean {
        val activity = foregroundActivity.get()
        if (activity == null) {
            log.logInternal("The foreground activity is null - cannot load")
            // Failure is reported synchronously to the listener, in addition to the false return.
            listener?.onRewardedVideoLoadFailure(placement, -5601)
            return false
        }
        if (rewardedVideoDisplayed) {
            log.logInternal("An RV is still displayed - cannot load")
            listener?.onRewardedVideoLoadFailure(placement, -23)
            return false
        }

        // The same value is used as the ad unit id and passed twice to the listener, as both
        // placement and ad placement.
        val rewardedAd: MaxRewardedAd = MaxRewardedAd.getInstance(placement, activity)
        rewardedAd.setListener(
            RewardedAdListener(
                this,
                placement,
                metaPlacement,
                placement,
                rewardedAd
            )
        )
        // True only means the load was started. Success or failure arrives later through
        // RewardedAdListener.
        adNetworkInterceptorManager.loadAd(rewardedAd, RewardedLoadAction(rewardedAd))

        return true
    }



    override fun showRewardedVideo(placement: String, metaPlacement: String): Boolean{
        // Shows only an ad the listener has already stored for this meta placement.
        if(!rewardedAdContainers.containsKey(metaPlacement)) {
            log.logInternal("showRewardedVideo. Fail because no rewardedAdContainer")
            return false
        }

        val rewardedAd: MaxRewardedAd = rewardedAdContainers.getValue(metaPlacement).rewardedAd

        if(!rewardedAd.isReady) {
            log.logInternal("showRewardedVideo. Fail because reward ad not ready")
            return false
        }

        // The entry is removed before showing, so the same ad cannot be shown twice and
        // hasRewardedVideo no longer finds it.
        rewardedAdContainers.remove(metaPlacement)

        // Each paid impression is built from the ad's revenue data and sent to both the impression
        // tracker and the performance tracker.
        rewardedAd.setRevenueListener { ad: MaxAd ->
            val impressionData =
                ILRDEventImpressionDataMediationMax(
                    ILRDEventImpressionData.AdType.REWARDED,
                    ad.revenuePrecision,
                    ad.revenue,
                    ad.adUnitId,
                    ad.format.label,
                    ad.networkName
                )

            (ilrdManager as IlrdManagerImpl).reportImpression(impressionData)
            adsPerformanceTrackingManager.onAdLoadedWithRevenue(
                AdFormat.REWARDED,
                rewardedAd.adUnitId,
                ad,
                impressionData
            )
        }
        rewardedAd.showAd()
        // Fired right after showAd is called. A later display failure is only logged by
        // RewardedAdListener.
        listener?.onRewardedVideoStarted(placement)

        return true
    }

    override fun onActivityCreated(activity: Activity) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }

    companion object {
        /**
         * Shared logger that RewardedAdListener also imports.
         */
        internal val log = RewardedVideoLogger()
    }
}
