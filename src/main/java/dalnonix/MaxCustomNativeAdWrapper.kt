/*
 * Loads one MAX native ad into a view built from a CustomNativeAdViewBinder's ids and reports its
 * events and revenue. loadNativeAd tears down any earlier loader and view before building new
 * ones, and destroyNativeAd releases them along with the container. The single listener, the
 * container and the performance tracker are shared with MaxCustomNativeAdListener through the
 * companion getters. Revenue is sent to both the ILRD tracker and the performance tracker.
 */
package dalnonix

import android.app.Application
import android.view.ViewGroup
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdRevenueListener
import com.applovin.mediation.nativeAds.MaxNativeAdLoader
import com.applovin.mediation.nativeAds.MaxNativeAdView
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder
import com.ralvalor.sdk.adskit.AdsKit
import com.ralvalor.sdk.adskit.AdsKitWrapper
import com.ralvalor.sdk.adskit.ilrd.ILRDEventImpressionData
import com.ralvalor.sdk.adskit.ilrd.ILRDEventImpressionDataMediationMax
import com.ralvalor.sdk.adskit.internal.event.InternalEventBridge
import com.ralvalor.sdk.adskit.nativead.CustomNativeAdViewBinder
import com.ralvalor.sdk.adskit.nativead.NativeAdEventMediation

class MaxCustomNativeAdWrapper(
    private val application: Application,
    internal val adsPerformanceTrackingManager: AdEventListener,
    private val ilrdManager: ILRDTracker,
    private val metaPlacement: String,
    private val mediationPlacement: String,
) : AdsKitWrapper.CustomNativeAdWrapper {

    /**
     * Set on each load and cleared by destroyNativeAd; the listener reads it through getContainer.
     */
    internal var container: ViewGroup? = null

    internal var listener: AdsKitWrapper.CustomNativeAdWrapper.Listener? = null

    private var nativeAdLoader: MaxNativeAdLoader? = null
    private var nativeAdView: MaxNativeAdView? = null

    /**
     * Both arguments must be non-null, or IllegalStateException is thrown before any state
     * changes. Destroying the old loader and recycling the old view first means a repeated call
     * replaces the previous ad rather than adding to it.
     */
    override fun loadNativeAd(container: ViewGroup?, binder: CustomNativeAdViewBinder?) {
        container ?: throw IllegalStateException("View group cannot be null")
        binder ?: throw IllegalStateException("Binder cannot be null")
        nativeAdLoader?.destroy()
        nativeAdView?.recycle()

        this.container = container

        // Create native ad view
        nativeAdView = createNativeAdView(binder)
        // The loader is keyed by mediationPlacement and created with the application's base
        // context; both listeners are attached before loadAd so the first callbacks are received.
        nativeAdLoader =
            MaxNativeAdLoader(mediationPlacement, application.baseContext).apply {
                setNativeAdListener(createListener(metaPlacement))
                setRevenueListener(createRevenueListener())
                loadAd(nativeAdView)
            }

        // Reported once per load request, right after the request is made, not when the ad
        // arrives.
        InternalEventBridge.reportNativeAdEvent(
            NativeAdEventMediation(
                3001,
                metaPlacement,
                AdsKit.getMediation().mediationId,
                mediationPlacement
            )
        )
    }

    override fun destroyNativeAd() {
        nativeAdLoader?.destroy()
        nativeAdView?.recycle()
        nativeAdLoader = null
        nativeAdView = null
        container = null
    }

    /**
     * Only one listener may be set; a second call throws until removeListener clears it, and
     * removeListener ignores any other listener.
     */
    override fun setListener(listener: AdsKitWrapper.CustomNativeAdWrapper.Listener) {
        if (this.listener != null) {
            throw IllegalStateException("A listener is already set.")
        }
        this.listener = listener
    }

    override fun removeListener(listener: AdsKitWrapper.CustomNativeAdWrapper.Listener) {
        if (this.listener == listener) {
            this.listener = null
        }
    }

    private fun createListener(placement: String): MaxCustomNativeAdListener {
        return MaxCustomNativeAdListener(this, placement)
    }

    private fun createRevenueListener(): MaxAdRevenueListener {
        return MaxAdRevenueListener { ad -> reportRevenue(ad) }
    }

    /**
     * ilrdManager must be an IlrdManagerImpl, or the cast throws ClassCastException before the
     * performance tracker is told.
     */
    private fun reportRevenue(
        ad: MaxAd,
    ) {
        val wrapperType = ILRDEventImpressionData.AdType.NATIVE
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
            AdFormat.NATIVE, ad.adUnitId, ad, data
        )
    }

    /**
     * Each binder id is mapped onto the matching MAX binder slot, and the layout comes from
     * binder.nativeLayout.
     */
    private fun createNativeAdView(binder: CustomNativeAdViewBinder): MaxNativeAdView {
        return MaxNativeAdView(
            MaxNativeAdViewBinder.Builder(binder.nativeLayout)
                .setTitleTextViewId(binder.titleTextView)
                .setBodyTextViewId(binder.bodyTextView)
                .setStarRatingContentViewGroupId(binder.starRatingContentView)
                .setAdvertiserTextViewId(binder.advertiserTextView)
                .setIconImageViewId(binder.iconImageView)
                .setMediaContentViewGroupId(binder.mediaContentView)
                .setOptionsContentViewGroupId(binder.optionsContentView)
                .setCallToActionButtonId(binder.callToActionView)
                .build(),
            application.baseContext
        )
    }

    companion object {
        /**
         * Expose the wrapper's state to its MAX listener.
         */
        @JvmStatic
        internal fun getListener(owner: MaxCustomNativeAdWrapper) = owner.listener

        @JvmStatic
        internal fun getContainer(owner: MaxCustomNativeAdWrapper) = owner.container

        @JvmStatic
        internal fun getPerformanceTrackingManager(owner: MaxCustomNativeAdWrapper) = owner.adsPerformanceTrackingManager
    }
}
