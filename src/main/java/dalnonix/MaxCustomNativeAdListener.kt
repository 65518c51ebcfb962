/*
 * Handles AppLovin native ad callbacks for one placement of a MaxCustomNativeAdWrapper. Each
 * callback is forwarded to the wrapper's optional publisher listener, and loads and load failures
 * also go to its performance tracking listener under AdFormat.NATIVE.
 */
package dalnonix

import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.mediation.nativeAds.MaxNativeAdListener
import com.applovin.mediation.nativeAds.MaxNativeAdView
import dalnonix.MaxCustomNativeAdWrapper.Companion.getContainer
import dalnonix.MaxCustomNativeAdWrapper.Companion.getListener
import dalnonix.MaxCustomNativeAdWrapper.Companion.getPerformanceTrackingManager

internal class MaxCustomNativeAdListener(
    private val owner : MaxCustomNativeAdWrapper,
    private val placement: String
) : MaxNativeAdListener() {

    override fun onNativeAdLoaded(nativeAdView: MaxNativeAdView?, ad: MaxAd) {
        super.onNativeAdLoaded(nativeAdView, ad)

        getListener(owner)?.onNativeAdLoaded(placement)

        // Add ad view to view
        getContainer(owner)?.run {
            removeAllViews()
            nativeAdView?.let { addView(it) }
        }
        // A successful load is recorded in tracking as a display.
        getPerformanceTrackingManager(owner).onAdDisplayed(AdFormat.NATIVE, ad.adUnitId, ad)
    }

    override fun onNativeAdClicked(ad: MaxAd) {
        super.onNativeAdClicked(ad)
        getListener(owner)?.onNativeAdClicked()
    }

    override fun onNativeAdLoadFailed(adUnitId: String, error: MaxError) {
        super.onNativeAdLoadFailed(adUnitId, error)
        getListener(owner)?.onNativeAdLoadFailed()
        getPerformanceTrackingManager(owner).onAdLoadFailed(AdFormat.NATIVE, adUnitId, error)
    }

    override fun onNativeAdExpired(ad: MaxAd) {
        super.onNativeAdExpired(ad)
        getListener(owner)?.onNativeAdExpired()
    }
}
