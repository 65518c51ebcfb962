/*
 * Manages app open ads by meta placement. Each placement is translated to an ad unit id through
 * PlacementConfig, and the load, readiness and show calls are delegated to the wrapper layer.
 * Without a config, every public call logs an error and does nothing or returns false; a placement
 * missing from the config raises IllegalArgumentException. Shows are throttled by a minimum
 * interval in seconds taken from the config limit. Loads, shows and skipped shows are reported as
 * AppOpenAdEvent to registered listeners, and wrapper callbacks arrive through an
 * AppOpenAdWrapperListener registered at construction.
 */
package prirodor

import android.util.Log

import com.ralvalor.sdk.adskit.AdsKit
import com.ralvalor.sdk.adskit.AdsKitWrapper
import com.ralvalor.sdk.adskit.appopenad.AppOpenAdEvent
import com.ralvalor.sdk.adskit.appopenad.AppOpenAdEventLayerAdMediation
import com.ralvalor.sdk.adskit.appopenad.AppOpenAdEventSdkShowSkipped
import com.ralvalor.sdk.adskit.appopenad.AppOpenAdListener

internal class AppOpenAdManagerImpl(
    private val appOpenAdManagerWrapper: AdsKitWrapper.AppOpenAdManagerWrapper,
    private val config: PlacementConfig?
) : AppOpenAdManager {
    private val TAG = "AppOpenOpenAdManager"
    /**
     * Epoch seconds of the last show; zero means none has happened yet, so the first show passes
     * the interval check.
     */
    private var lastShownTimeSeconds: Long = 0
    /**
     * A null config or limit gives zero, which still requires at least one whole second to have
     * passed since the last show.
     */
    private val minIntervalSeconds = config?.limit ?: 0
    private val listeners = mutableListOf<AppOpenAdListener>()

    /**
     * Register as the ads-kit-wrapper listener
     */
    init {
        appOpenAdManagerWrapper.addListener(AppOpenAdWrapperListener(this))
    }

    override fun isAppOpenAdReady(placement: String): Boolean {
        val config = config

        if (config == null) {
            Log.e(TAG, "Please init AdsKit with an PlacementConfig")
            return false
        }

        checkPlacementSupported(placement)
        // checkPlacementSupported runs first, so an unknown placement fails with its message.
        val adUnitId = config.placements.getValue(placement)
        return appOpenAdManagerWrapper.isAppOpenAdReady(adUnitId)
    }

    override fun loadAppOpenAd(placement: String) {
        val config = config

        if (config == null) {
            Log.e(TAG, "Please init AdsKit with an PlacementConfig")
            return
        }

        checkPlacementSupported(placement)
        val adUnitId = config.placements.getValue(placement)
        appOpenAdManagerWrapper.loadAppOpenAd(adUnitId)


        // The load is reported with event code 2000, together with the ad unit id and the current
        // mediation id.
        val mediationId = AdsKit.getMediation().mediationId
        val event = AppOpenAdEventLayerAdMediation(
            2000,
            adUnitId!!,
            mediationId,
            placement
        )
        notifyEvent(event)
    }

    override fun showAppOpenAd(placement: String) {
        val config = config

        if (config == null) {
            Log.e(TAG, "Please init AdsKit with an PlacementConfig")
            return
        }

        checkPlacementSupported(placement)

        val nowSeconds = System.currentTimeMillis() / 1000

        // The comparison is strict: with a limit of 30, a show 30 seconds after the last one is
        // skipped, and a show at 31 seconds proceeds.
        if (nowSeconds - lastShownTimeSeconds > minIntervalSeconds) {
            val adUnitId = config.placements.getValue(placement)
            appOpenAdManagerWrapper.showAppOpenAd(adUnitId)
            // The time is recorded after the wrapper call returns, and a skipped show never
            // updates it.
            lastShownTimeSeconds = System.currentTimeMillis() / 1000
            val mediationId = AdsKit.getMediation().mediationId
            val event = AppOpenAdEventLayerAdMediation(
                2001,
                adUnitId!!,
                mediationId,
                placement
            )
            notifyEvent(event)
        } else {
            val event = AppOpenAdEventSdkShowSkipped.forNotEnoughTimeElapsedReason(placement)
            notifyEvent(event)
        }
    }


    companion object {
        /**
         * Reverse lookup from ad unit id to meta placement by linear scan; the first matching key
         * wins, and an empty string means no match or no config.
         */
        fun getMetaPlacement(manger : AppOpenAdManagerImpl, adUnitId: String): String {
            val config = manger.config

            if (config !== null) {
                val placements = config.placements
                for ((key, value) in placements) {
                    if (value == adUnitId) {
                        return key!!
                    }
                }
                return ""
            } else {
                Log.e("AppOpenOpenAdManager", "Please init AdsKit with an PlacementConfig")
                return ""
            }
        }
    }

    private fun checkPlacementSupported(metaPlacement: String) {
        val config = config

        if (config == null) {
            Log.e(TAG, "Please init AdsKit with an PlacementConfig")
            return
        }

        require(config.copyPlacements().containsKey(metaPlacement)) {
            "Unsupported meta placement. Found: $metaPlacement"
        }
    }

    /*
     -------------------------------------------------------------------------------------------------
     -------------------- Publisher listener callbacks -----------------------------------------------
     -------------------------------------------------------------------------------------------------
     */

    override fun notifyEvent(event: AppOpenAdEvent) {
        for (listener in listeners) {
            listener.onAppOpenAdEventReceived(event)
        }
    }

    override fun removeListener(listener: AppOpenAdListener) {
        listeners.remove(listener)
    }

    override fun addListener(listener: AppOpenAdListener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }
}
