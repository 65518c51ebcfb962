/*
 * Receives MaxAdPlacer callbacks for a MaxRecyclerViewAdPlacer and reads the owner's placements
 * and trackers through its companion getters. Each loaded ad reports a native ad event, and each
 * paid revenue goes to both the ILRD tracker and the performance tracker. Clicks and removals are
 * ignored.
 */
package dalnonix

import com.applovin.mediation.MaxAd
import com.applovin.mediation.nativeAds.adPlacer.MaxAdPlacer
import com.ralvalor.sdk.adskit.AdsKit
import com.ralvalor.sdk.adskit.ilrd.ILRDEventImpressionData
import com.ralvalor.sdk.adskit.ilrd.ILRDEventImpressionDataMediationMax
import com.ralvalor.sdk.adskit.internal.event.InternalEventBridge
import com.ralvalor.sdk.adskit.nativead.NativeAdEventMediation
import dalnonix.MaxRecyclerViewAdPlacer.Companion.getAdsPerformanceTrackingManager
import dalnonix.MaxRecyclerViewAdPlacer.Companion.getIlrdManager
import dalnonix.MaxRecyclerViewAdPlacer.Companion.getMaxPlacement
import dalnonix.MaxRecyclerViewAdPlacer.Companion.getMetaPlacement

internal class NativeAdPlacerListener(private val owner: MaxRecyclerViewAdPlacer) : MaxAdPlacer.Listener {
    /**
     * The index is not used; every load reports the same event code that MaxCustomNativeAdWrapper
     * uses.
     */
    override fun onAdLoaded(index: Int) {
        InternalEventBridge.reportNativeAdEvent(
            NativeAdEventMediation(3001,
                getMetaPlacement(owner),
                AdsKit.getMediation().mediationId,
                getMaxPlacement(owner)
            )
        )
    }

    override fun onAdClicked(ad: MaxAd) {
        // do nothing
    }

    /**
     * The owner's ILRD tracker must be an IlrdManagerImpl, or the cast throws before the
     * performance tracker is called.
     */
    override fun onAdRevenuePaid(maxAd: MaxAd) {
        val wrapperType = ILRDEventImpressionData.AdType.NATIVE
        val data = ILRDEventImpressionDataMediationMax(
            wrapperType,
            maxAd.revenuePrecision,
            maxAd.revenue,
            maxAd.adUnitId,
            maxAd.format.label,
            maxAd.networkName
        )
        (getIlrdManager(owner) as IlrdManagerImpl).reportImpression(data)
        getAdsPerformanceTrackingManager(owner).onAdLoadedWithRevenue(
            AdFormat.NATIVE, maxAd.adUnitId, maxAd, data
        )
    }

    override fun onAdRemoved(index: Int) {
        // do nothing
    }
}
