/*
 * Adapts AppLovin MAX app open ads to the ads kit wrapper interface, keyed by placement string.
 * loadAppOpenAd creates one MaxAppOpenAd per placement on first use, attaches the shared listener
 * adapter and loads it. showAppOpenAd shows a ready ad or else starts a reload, and attaches a
 * revenue listener that reports each paid impression both to the ILRD tracker and to the
 * performance tracker.
 */
package dalnonix

import android.content.Context
import com.applovin.mediation.MaxAd
import com.applovin.mediation.ads.MaxAppOpenAd
import com.ralvalor.sdk.adskit.AdsKitWrapper
import com.ralvalor.sdk.adskit.ilrd.ILRDEventImpressionData
import com.ralvalor.sdk.adskit.ilrd.ILRDEventImpressionDataMediationMax

class MaxAppOpenAdManagerWrapper(
    internal val adsPerformanceTrackingManager: AdEventListener,
    private val applicationContext: Context,
    private val ilrdManager: ILRDTracker,
) : AdsKitWrapper.AppOpenAdManagerWrapper {

    /**
     * One instance per placement; loading a placement again reloads that same instance.
     */
    private val loadedAds = hashMapOf<String, MaxAppOpenAd>()

    internal var listeners = mutableListOf<AdsKitWrapper.AppOpenAdManagerWrapper.Listener>()

    /**
     * One adapter, built with this wrapper, is shared by every placement's ad.
     */
    private val adListener: AppOpenAdListenerAdapter = createAdListener()

    override fun addListener(listener: AdsKitWrapper.AppOpenAdManagerWrapper.Listener) {
        if (!listeners.contains(listener)) listeners.add(listener)
    }

    override fun isAppOpenAdReady(placement: String): Boolean {
        // A placement that was never loaded is reported as not ready.
        return loadedAds[placement]?.isReady ?: false
    }

    override fun loadAppOpenAd(placement: String) {
        val maxAppOpenAd = loadedAds.getOrPut(placement) {
            MaxAppOpenAd(placement, applicationContext).apply { setListener(adListener) }
        }
        maxAppOpenAd.loadAd()
    }

    override fun removeListener(listener: AdsKitWrapper.AppOpenAdManagerWrapper.Listener) {
        listeners.remove(listener)
    }

    override fun showAppOpenAd(placement: String) {
        val maxAppOpenAd = loadedAds[placement]
        // If the placement was never loaded, maxAppOpenAd is null and this call does nothing.
        if (maxAppOpenAd?.isReady == true) {
            maxAppOpenAd.showAd(placement)
        } else {
            maxAppOpenAd?.loadAd()
        }
        // The revenue listener is set on each call, including the reload branch.
        maxAppOpenAd?.setRevenueListener {
            reportImpression(it)
        }
    }

    companion object {
        private const val LOG_TAG = "AppOpenAdWrapperMax"
    }


    private fun createAdListener(): AppOpenAdListenerAdapter {
        return AppOpenAdListenerAdapter(this)
    }

    private fun reportImpression(ad: MaxAd) {
        // The impression data is built once and passed to both reports; the casts below require
        // ilrdManager to be an IlrdManagerImpl and the tracker a MaxAdEventReporter, or a
        // ClassCastException is thrown.
        val ilrdEventImpressionData = ILRDEventImpressionDataMediationMax(
            ILRDEventImpressionData.AdType.APP_OPEN,
            ad.revenuePrecision,
            ad.revenue,
            ad.adUnitId,
            ad.format.label,
            ad.networkName,
        )
        (ilrdManager as IlrdManagerImpl).reportImpression(ilrdEventImpressionData)

        (adsPerformanceTrackingManager as MaxAdEventReporter).onAdLoadedWithRevenue(
            AdFormat.APP_OPEN,
            ad.adUnitId,
            ad,
            ilrdEventImpressionData
        )
    }
}
