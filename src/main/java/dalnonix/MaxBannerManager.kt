/*
 * Builds adaptive AppLovin MAX banner views for the AdsKit wrapper layer and routes their events
 * to tracking components. createBannerContainerView creates an auto-refreshing ad view whose
 * height is the adaptive banner height for the current display width. It attaches a
 * BannerAdListener for load and display callbacks and a revenue listener for impressions, then
 * wraps the view in MaxBannerWrapper. Each impression's revenue becomes one ILRD impression
 * record, which is sent to both the ILRD tracker and the performance reporter. The companion
 * exposes the injected dependencies so that listener classes can reach them.
 */
package dalnonix

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.util.DisplayMetrics
import android.view.Display
import android.view.Gravity
import android.view.WindowManager
import android.widget.FrameLayout

import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.ads.MaxAdView
import com.applovin.sdk.AppLovinSdkUtils
import com.ralvalor.sdk.adskit.AdsKitWrapper
import com.ralvalor.sdk.adskit.ilrd.ILRDEventImpressionData
import com.ralvalor.sdk.adskit.ilrd.ILRDEventImpressionDataMediationMax
import com.ralvalor.sdk.adskit.internal.banner.Banner

internal class MaxBannerManager constructor(
    private val adsPerformanceTrackingManager: AdEventListener,
    private val ilrdManager: ILRDTracker,
    private val adNetworkInterceptorManager: AdLoader
) : AdsKitWrapper.BannerManagerWrapper {
    override fun createBannerContainerView(
        context: Context,
        placement: String,
        metaPlacement: String,
        gravity: Int
    ): Banner {
        // The placement string is used as the AppLovin ad unit id for the view.
        val banner = createMaxAdView(context, placement, gravity)
        banner.setListener(createListener())
        // Impressions are reported to the performance reporter under the placement passed in here,
        // while the ILRD record carries the ad's own ad unit id.
        banner.setRevenueListener { adImpression ->
            this.notifyImpression(placement, adImpression)
        }
        return MaxBannerWrapper(banner, this)
    }

    /**
     * Converts the display width to dp, asks MAX for the adaptive banner size at that width, and
     * converts only the returned height back to pixels.
     */
    override fun getBannerHeightPx(context: Context): Int {
        val adaptiveBannerHeightDp =
            MaxAdFormat.BANNER.getAdaptiveSize(
                getAdaptiveBannerWidthDp(context),
                context
            ).height
        val adaptiveBannerHeightPx = AppLovinSdkUtils.dpToPx(context, adaptiveBannerHeightDp)
        return adaptiveBannerHeightPx
    }

    private fun getAdaptiveBannerWidthDp(context: Context): Int {
        val defaultDisplay: Display
        // An Activity supplies its own window manager; any other context falls back to the system
        // window service.
        defaultDisplay = if (context is Activity) {
            val windowManager: WindowManager = context.getWindowManager()
            windowManager.defaultDisplay
        } else {
            val windowManager =
                context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            windowManager.defaultDisplay
        }
        val metrics = DisplayMetrics()
        defaultDisplay.getMetrics(metrics)
        return AppLovinSdkUtils.pxToDp(context, metrics.widthPixels)
    }

    private fun createMaxAdView(
        context: Context,
        applovinAdUnitId: String,
        gravity: Int
    ): MaxAdView {
        val maxAdView = AutoRefreshMaxAdView(applovinAdUnitId, context)
        // Horizontal centring is always added to whatever gravity the caller passes.
        maxAdView.setGravity(gravity or Gravity.CENTER_HORIZONTAL)
        maxAdView.layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            getBannerHeightPx(context)
        )
        maxAdView.setExtraParameter("adaptive_banner", "true")
        maxAdView.setBackgroundColor(Color.TRANSPARENT)
        return maxAdView
    }

    private fun notifyImpression(adUnitId: String, maxAd: MaxAd) {
        val impressionMax = ILRDEventImpressionDataMediationMax(
            ILRDEventImpressionData.AdType.BANNER,
            maxAd.revenuePrecision, maxAd.revenue, maxAd.adUnitId, maxAd.format.label,
            maxAd.networkName
        )
        (ilrdManager as IlrdManagerImpl).reportImpression(impressionMax)
        (adsPerformanceTrackingManager as MaxAdEventReporter).onAdLoadedWithRevenue(
            AdFormat.BANNER,
            adUnitId,
            maxAd,
            impressionMax
        )
    }

    private fun createListener(): BannerAdListener {
        return BannerAdListener(this);
    }

    companion object {
        val logger = BannerLogger()

        @JvmStatic
        fun getAdNetworkInterceptorManager(manager: MaxBannerManager): AdLoader {
            return manager.adNetworkInterceptorManager
        }

        @JvmStatic
        fun getPerformanceTrackingManager(manager: MaxBannerManager): AdEventListener {
            return manager.adsPerformanceTrackingManager
        }
    }
}
