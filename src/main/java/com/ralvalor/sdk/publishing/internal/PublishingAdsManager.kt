package com.ralvalor.sdk.publishing.internal

import android.content.Context
import android.content.SharedPreferences
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.ralvalor.sdk.adskit.AdsConfig
import com.ralvalor.sdk.adskit.AdsKit
import com.ralvalor.sdk.adskit.google_ump_consent.GoogleUMPConsentModule
import com.ralvalor.sdk.adskit.interstitial.InterstitialEvent
import com.ralvalor.sdk.appkits_helper_adskit.AdsHelper
import com.ralvalor.sdk.publishing.Configuration

class PublishingAdsManager(
    private val appOpenAdCountdownManager: AppOpenAdCountdownManager,
    private val baseConfigManager: BaseConfigManager,
    bundleManager: BundleManager,
    private val context: Context,
    private val sharedPreferences: SharedPreferences
) : PublishingObserver {

    companion object {
        // App Open Ad timing constants
        private const val MS_IN_DAY = 86400000L // 24 * 60 * 60 * 1000L
        private const val DEFAULT_TIMEOUT_SECONDS = 10
        private const val SOURCE = "max_mediation"
    }

    private val bundle: Bundle = bundleManager.bundleConfig.value

    private val adsConfigs: MutableMap<String, Any> = LinkedHashMap()
    private val eventParams: MutableMap<String, String> = LinkedHashMap()
    var initialized = false

    private val mainHandler: Lazy<Handler> = lazy { Handler(Looper.getMainLooper()) }
    private val listenerEntries = mutableListOf<AppOpenAdNotifier>()
    private val pendingListeners = mutableListOf<OpenAdsManager.Listener>()

    fun initAdsKit(
        configuration: Configuration,
        eventManager: EventsImpl
    ) {
        val baseConfig = baseConfigManager.createBaseConfig()

        appOpenAdCountdownManager.saveAppOpenAdTiming(
            daysBeforeStart = bundle.adsAppOpenAdDaysBeforeStart,
            timeoutInSeconds = bundle.adsAppOpenAdTimeout
        )

        val events = eventManager as EventManagerImpl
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
                    setAppOpenAdConfig(
                        bundle.adsAppOpenAdTimeout,
                        DEFAULT_TIMEOUT_SECONDS,
                        mapOf(SOURCE to bundle.adsAppOpenAdMediationPlacement))
                }
                .build(baseConfig)

        AdsKit.init(adsConfig, googleUMPConsentModule.googleUmpConsentManager)

        AdsKit.addAppOpenAdListener(AppOpenAdEventHandler(this))

        AdsKit.addInterstitialListener { event -> dispatchInterstitialEvent(event) }

        registerInitialisationListener()

        AdsHelper.attachAdsListeners(
            context,
            events.eventLogger,
            events.facebookEvent.adRevenueLogger)
    }

    fun getAdsInitStatus(): InitializationStatus =
        when (AdsKit.getInitializationStatus()) {
            AdsKit.InitializationStatus.NOT_INITIALIZED -> InitializationStatus.NOT_INITIALIZED
            AdsKit.InitializationStatus.INITIALIZED -> InitializationStatus.INITIALIZED
            null -> throw NoWhenBranchMatchedException()
            else -> InitializationStatus.INITIALIZING
        }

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
        val timeToStartDisplayingAdsInMS = MS_IN_DAY * daysToCount

        if (now > initTime + timeToStartDisplayingAdsInMS &&
            appOpenAdCountdownManager.canShowAppOpenAd()) {
            val ready = AdsKit.isAppOpenAdReady(SOURCE)
            if (!ready) {
                Log.w("MwmAdsManager", "App Open Ad not ready yet, returning")
                AdsKit.loadAppOpenAd(SOURCE)
                return
            }
            AdsKit.showAppOpenAd(SOURCE)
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
            listenerEntries.forEach { entry ->
                synchronized(entry.entry.listeners) {
                    entry.entry.listeners.forEach { it.onInterstitialDismissed() }
                }
            }
        }
    }

    /**
     * Dispatches initialization status change to all registered listeners.
     * Also notifies them when the GDPR consent is ready to be asked.
     */
    private fun dispatchInitializationStatus() {
        listenerEntries.forEach { entry ->
            // Notify listeners of status change
            synchronized(entry.entry.listeners) {
                entry.entry.listeners.forEach { it.onInitializationStatusChanged() }
            }

            // Check if the ads kit is waiting for the app to check GDPR consent
            if (AdsKit.getInitializationStatus() ==
                AdsKit.InitializationStatus.INITIALIZING_GDPR_WAITING_APP_TO_CHECK_2) {
                synchronized(entry.entry.listeners) {
                    entry.entry.listeners.forEach { it.onGdprConsentReadyTobeAsked() }
                }
            }
        }
    }
}
