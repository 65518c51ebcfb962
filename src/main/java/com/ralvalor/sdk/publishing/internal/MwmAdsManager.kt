/*
 * Sets up the ads kit from the bundle's placements and fans ads kit callbacks out to registered
 * owners. initialize must run first: it stores the app open ad timing, builds the ads config,
 * starts AdsKit and only then registers the app open ad, interstitial and initialization
 * listeners. showAppOpenAdIfDue reads the timing that initialize saved, and the dispatch methods
 * reach every owner in adsListeners, locking each owner's listener list while it is walked.
 */
package com.ralvalor.sdk.publishing.internal

import android.content.Context
import android.content.SharedPreferences
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.ViewGroup
import com.ralvalor.sdk.adskit.AdsConfig
import com.ralvalor.sdk.adskit.AdsKit
import com.ralvalor.sdk.adskit.AdsKitWrapper
import com.ralvalor.sdk.adskit.google_ump_consent.GoogleUMPConsentModule
import com.ralvalor.sdk.adskit.interstitial.InterstitialEvent
import com.ralvalor.sdk.appkits_helper_adskit.AdsHelper
import com.ralvalor.sdk.publishing.Configuration

internal class MwmAdsManager(
    val appOpenAdCountdownManager: AppOpenAdCountdownManager,
    private val baseConfigManager: BaseConfigManager,
    bundleManager: BundleManager,
    private val context: Context,
    private val sharedPreferences: SharedPreferences
) : PublishingObserver {

    companion object {
        // App Open Ad timing constants
        private const val MS_IN_DAY = 86400000L // 24 * 60 * 60 * 1000L
        private const val DEFAULT_TIMEOUT_SECONDS = 10
        /**
         * The only mediation key: every placement map passed to AdsConfig and every app open ad
         * call on AdsKit uses it, so they must agree.
         */
        private const val SOURCE = "max_mediation"
    }

    /**
     * Reading value here loads the bundle when the manager is constructed, so a missing or blank
     * mwm_bundle.json fails construction rather than initialize.
     */
    private val bundle: Bundle = bundleManager.bundleConfig.value

    /**
     * LinkedHashMap keeps entries in insertion order, keyed by the container view.
     */
    val adsConfigs: MutableMap<ViewGroup, AdsKitWrapper.CustomNativeAdWrapper> = LinkedHashMap()
    val eventParams: MutableMap<ViewGroup, NativeAdLoadNotifier> = LinkedHashMap()
    var initialized = false

    /**
     * The Handler is created on first access and always posts to the main thread.
     */
    val mainHandler: Handler by lazy { Handler(Looper.getMainLooper()) }
    val adsListeners = mutableListOf<AppOpenAdNotifier>()
    val pendingListeners = mutableListOf<RewardedVideoStatusListener>()

    fun initialize(
        configuration: Configuration,
        eventManager: PublishingTag
    ) {
        val baseConfig = baseConfigManager.createBaseConfig()

        appOpenAdCountdownManager.saveAppOpenAdTiming(
            daysBeforeStart = bundle.adsAppOpenAdDaysBeforeStart,
            timeoutInSeconds = bundle.adsAppOpenAdTimeout
        )

        // The cast throws ClassCastException for any other PublishingTag; the logger and ad
        // revenue logger come from that provider.
        val events = eventManager as DefaultEventProvider
        val googleUMPConsentModule = GoogleUMPConsentModule(baseConfig.app, events.eventLogger)

        val adsConfig =
            AdsConfig.Builder()
                .apply {
                    setBannerConfig(mapOf(SOURCE to bundle.adsBannerMediationPlacement))
                    setInterstitialConfig(
                        bundle.adsInterstitialMinDelayTimeout,
                        mapOf(SOURCE to bundle.adsInterstitialMediationPlacement))
                    setNativeAdsConfig(mapOf(SOURCE to bundle.adsNativeMediationPlacement))
                    setRewardedVideoConfig(
                        bundle.adsRewardedVideoTimeout,
                        mapOf(SOURCE to bundle.adsRewardedVideoMediationPlacement)
                    )
                    // Takes the bundle's app open ad timeout followed by the 10-second default
                    // constant.
                    setAppOpenAdConfig(
                        bundle.adsAppOpenAdTimeout,
                        DEFAULT_TIMEOUT_SECONDS,
                        mapOf(SOURCE to bundle.adsAppOpenAdMediationPlacement))
                }
                .build(baseConfig)

        // Listeners are added after init, so they attach to the ads kit that this config set up.
        AdsKit.init(adsConfig, googleUMPConsentModule.googleUmpConsentManager)

        AdsKit.addAppOpenAdListener(AppOpenAdEventHandler(this))

        AdsKit.addInterstitialListener { event -> dispatchInterstitialEvent(event) }

        registerInitialisationListener()

        AdsHelper.attachAdsListeners(
            context,
            events.eventLogger,
            events.eventModule.adRevenueLogger)
    }

    /**
     * Maps the kit's detailed states onto three: IDLE_0 gives NOT_INITIALIZED, INITIALIZED_5 gives
     * INITIALIZED, and every other state, including waiting for GDPR, gives INITIALIZING. A null
     * status throws.
     */
    fun getStatus(): AdsStatus =
        when (AdsKit.getInitializationStatus()) {
            AdsKit.InitializationStatus.IDLE_0 -> AdsStatus.NOT_INITIALIZED
            AdsKit.InitializationStatus.INITIALIZED_5 -> AdsStatus.INITIALIZED
            null -> throw NoWhenBranchMatchedException()
            else -> AdsStatus.INITIALIZING
        }

    /**
     * Shows the app open ad only after the configured number of days has passed since the stored
     * init time and the countdown manager allows it.
     */
    fun showAppOpenAdIfDue() {
        val now = System.currentTimeMillis()
        val initTime =
            appOpenAdCountdownManager
                .preferences.getLong(AppOpenAdCountdownManager.APP_OPEN_AD_INIT_TIME_KEY,
                    Long.MAX_VALUE)
        val daysToCount =
            appOpenAdCountdownManager
                .preferences.getInt(
                    AppOpenAdCountdownManager.APP_OPEN_AD_DAYS_TO_COUNT_KEY,
                    0)
        // With 3 days to count this is 259,200,000 ms, so the ad becomes eligible once now exceeds
        // the init time by that much.
        val timeToStartDisplayingAdsInMS = MS_IN_DAY * daysToCount

        if (now > initTime + timeToStartDisplayingAdsInMS &&
            appOpenAdCountdownManager.canShowAppOpenAd()) {
            val ready = AdsKit.isAppOpenAdReady(SOURCE)
            // When the ad is not ready, a load is requested and nothing is shown; a later call can
            // show it once loading finishes.
            if (!ready) {
                Log.w("MwmAdsManager", "App Open Ad not ready yet, returning")
                AdsKit.loadAppOpenAd(SOURCE)
                return
            }
            AdsKit.showAppOpenAd(SOURCE)
            // The display time is written only after a show. apply() updates memory at once and
            // writes to disk in the background.
            sharedPreferences
                .edit()
                .putLong(
                    AppOpenAdCountdownManager.APP_OPEN_AD_LAST_DISPLAY_TIME_KEY,
                    System.currentTimeMillis())
                .apply()
        } else {
            Log.d("MwmAdsManager","Condition not met for displaying AppOpenAd, returning")
        }
    }

    fun registerInitialisationListener() {
        AdsKit.addInitialisationListener { dispatchInitializationStatus() }
    }

    /**
     * Dispatches interstitial dismissed event to all registered listeners.
     * Only dispatches on the dismissed status (1002).
     */
    private fun dispatchInterstitialEvent(event: InterstitialEvent) {
        if (event.status == 1002) {
            // Walks every registered owner; an owner registered twice is notified twice.
            adsListeners.forEach { entry ->
                synchronized(entry.owner.listeners) {
                    entry.owner.listeners.forEach { it.onInterstitialDismissed() }
                }
            }
        }
    }

    /**
     * Dispatches initialization status change to all registered listeners.
     * Also notifies them when the GDPR consent is ready to be asked.
     */
    private fun dispatchInitializationStatus() {
        // For each owner, the status change is sent first and the GDPR prompt second. The kit
        // status is read again for every owner.
        adsListeners.forEach { entry ->
            // Notify listeners of status change
            synchronized(entry.owner.listeners) {
                entry.owner.listeners.forEach { it.onInitializationStatusChanged() }
            }

            // Check if the ads kit is waiting for the app to check GDPR consent
            if (AdsKit.getInitializationStatus() ==
                AdsKit.InitializationStatus.INITIALIZING_GDPR_WAITING_APP_TO_CHECK_2) {
                synchronized(entry.owner.listeners) {
                    entry.owner.listeners.forEach { it.onGdprConsentReadyTobeAsked() }
                }
            }
        }
    }
}
