/*
 * Manages MAX interstitials per loading placement key. loadInterstitial builds an ad with an
 * InterstitialAdListener and hands the load to the AdLoader. The listener then stores or removes
 * the ad in loadedAds through setLoadedAd, and showInterstitial shows a stored ad once it is
 * ready. The listener field and retryCounts are internal so InterstitialAdListener can reach them,
 * and the shared logger lives in the companion.
 */
package dalnonix

import android.app.Activity
import com.applovin.mediation.MaxAd
import com.applovin.mediation.ads.MaxInterstitialAd
import com.ralvalor.sdk.adskit.AdsKitWrapper
import com.ralvalor.sdk.adskit.ilrd.ILRDEventImpressionData
import com.ralvalor.sdk.adskit.ilrd.ILRDEventImpressionDataMediationMax
import java.util.HashMap

class MaxInterstitialManagerWrapper(
    internal val adsPerformanceTrackingManager: AdEventListener,
    private val ilrdManager: ILRDTracker,
    private val adNetworkInterceptorManager: AdLoader,
) : AdsKitWrapper.InterstitialManagerWrapper {
    /**
     * Failed-load counts per ad unit id, written by InterstitialAdListener.
     */
    internal val retryCounts = HashMap<String, Long>()

    /**
     * Holds only non-null ads, because setLoadedAd removes the key on null, so
     * isInterstitialLoaded and loadingPlacementsContainsKey give the same answer.
     */
    private val loadedAds = hashMapOf<String, MaxInterstitialAd>()

    // Listener to receive SDK calls.
    internal var listener: AdsKitWrapper.InterstitialManagerWrapper.Listener? = null


    override fun isInterstitialLoaded(loadingPlacementKey: String): Boolean {
        return loadedAds[loadingPlacementKey] != null
    }

    override fun loadingPlacementsContainsKey(loadingPlacementKey: String): Boolean {
        return loadedAds.containsKey(loadingPlacementKey)
    }

    override fun loadInterstitial(
        activity: Activity,
        metaPlacement: String,
        mediationPlacement: String,
        loadingPlacementKey: String
    ): Boolean {
        // Clears any ad stored for the key first, which signals not-loaded if one was there; the
        // result is always true, whatever the load outcome.
        setLoadedAd(metaPlacement, loadingPlacementKey, null)
        val interstitialAd = MaxInterstitialAd(mediationPlacement, activity)
        interstitialAd.setListener(
            InterstitialAdListener(
                this,
                mediationPlacement,
                metaPlacement,
                loadingPlacementKey,
                interstitialAd
            )
        )
        adNetworkInterceptorManager.loadAd(
            interstitialAd,
            InterstitialLoadAction(interstitialAd)
        )
        return true
    }

    override fun showInterstitial(
        activity: Activity,
        loadingPlacementKey: String,
        mediationPlacement: String
    ): Boolean {
        val interstitialAd = loadedAds[loadingPlacementKey]
        if (interstitialAd == null) {
            logger.log("showInterstitial. Fail because no interstitialAd")
            return false
        }
        if (!interstitialAd.isReady) {
            logger.log("showInterstitial. Fail because interstitial is not ready")
            return false
        }
        // The revenue listener is attached just before showAd; the stored entry is removed by the
        // listener's onAdDisplayed, not here.
        interstitialAd.setRevenueListener { ad ->
            reportRevenue(interstitialAd, ad)
        }
        interstitialAd.showAd()
        return true
    }

    /**
     * Replaces any earlier listener.
     */
    override fun setListener(listener: AdsKitWrapper.InterstitialManagerWrapper.Listener) {
        this.listener = listener
    }

    override fun onActivityCreated(activity: Activity) {
        // Do nothing
    }

    override fun onActivityDestroyed(activity: Activity) {
        // Do nothing
    }

    /**
     * Notifies only when presence flips: null to an ad reports true and an ad to null reports
     * false, while swapping one ad for another or clearing an empty key sends nothing.
     */
    internal fun setLoadedAd(
        metaPlacement: String,
        loadingPlacementKey: String,
        interstitialAd: MaxInterstitialAd?
    ) {
        val previousAd = loadedAds[loadingPlacementKey]
        if (interstitialAd != null) {
            loadedAds[loadingPlacementKey] = interstitialAd
        } else {
            loadedAds.remove(loadingPlacementKey)
        }
        if ((previousAd != null) != (interstitialAd != null)) {
            listener?.onInterstitialLoadChanged(metaPlacement, interstitialAd != null)
        }
    }

    /**
     * Same shape as the native revenue report but typed INTERSTITIAL; ilrdManager must be an
     * IlrdManagerImpl, or the cast throws.
     */
    private fun reportRevenue(
        interstitialAd: MaxInterstitialAd, ad: MaxAd
    ) {
        val wrapperType = ILRDEventImpressionData.AdType.INTERSTITIAL
        val data = ILRDEventImpressionDataMediationMax(
            wrapperType,
            ad.revenuePrecision,
            ad.revenue,
            ad.adUnitId,
            ad.format.label,
            ad.networkName
        )
        (ilrdManager as IlrdManagerImpl).reportImpression(data)
        adsPerformanceTrackingManager.onAdLoadedWithRevenue(
            AdFormat.INTERSTITIAL,
            interstitialAd.adUnitId, ad, data
        )
    }

    companion object {
        internal val logger = InterstitialLogger()
    }
}
