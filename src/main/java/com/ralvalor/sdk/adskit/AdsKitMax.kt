/*
 * Builds and runs an ad stack on top of AppLovin MAX: `initialize` creates one event reporter, the
 * rewarded and app-open managers and a consent manager, then starts the AppLovin SDK. Banner,
 * interstitial and interceptor objects are created lazily on first use. They share the same
 * reporter, ILRD tracker and interceptor instances as the other managers. Status moves from IDLE_0
 * to INITIALIZING_GDPR_1, then either waits at WAITING_APP_TO_CHECK_2 when consent is required or
 * passes through MEDIATION_4 to INITIALIZED_5. From state 2 the app finishes with
 * `showConsentActivity` or `skipConsentCheckStep`. Many calls read `adsConfig` or the reporter and
 * throw if `initialize` has not run.
 */
package com.ralvalor.sdk.adskit

import android.app.Activity
import android.app.Application
import android.content.Context

import androidx.recyclerview.widget.RecyclerView

import com.applovin.sdk.AppLovinMediationProvider
import com.applovin.sdk.AppLovinPrivacySettings
import com.applovin.sdk.AppLovinSdk
import com.ralvalor.sdk.adskit.AdsKitWrapper.AppOpenAdManagerWrapper
import com.ralvalor.sdk.adskit.AdsKitWrapper.BannerManagerWrapper
import com.ralvalor.sdk.adskit.AdsKitWrapper.CustomNativeAdWrapper
import com.ralvalor.sdk.adskit.AdsKitWrapper.InterstitialManagerWrapper
import com.ralvalor.sdk.adskit.AdsKitWrapper.RewardedVideoManagerWrapper
import com.ralvalor.sdk.adskit.consent.ConsentManager
import com.ralvalor.sdk.adskit.ilrd.ILRDListener
import com.ralvalor.sdk.adskit.nativead.placer.NativeAdsRecyclerViewPlacer
import com.ralvalor.sdk.adskit.nativead.placer.NativeAdsRecyclerViewPlacerParameters

import dalnonix.AdEventListener
import dalnonix.AdLoader
import dalnonix.ILRDTracker
import dalnonix.ILRDTrackerFactory
import dalnonix.IlrdManagerImpl
import dalnonix.MaxAdEventReporterFactory
import dalnonix.MaxAdNetworkInterceptorManager
import dalnonix.MaxAppOpenAdManagerWrapper
import dalnonix.MaxBannerManager
import dalnonix.MaxConsentManager
import dalnonix.MaxCustomNativeAdWrapper
import dalnonix.MaxInterstitialManagerWrapper
import dalnonix.MaxRecyclerViewAdPlacer
import dalnonix.RewardedVideoManager

/**
 * Internal implementation of the AdsKit wrapper using AppLovin MAX as the mediation provider.
 *
 * This class implements [AdsKitWrapper] by using AppLovin MAX SDK for ad delivery, consent management,
 * and performance tracking. It manages the configuration, initialization, and lifecycle of all AdsKit components.
 *
 * @suppress
 */
internal class AdsKitMax : AdsKitWrapper {

    /*
    fields
    */

    private lateinit var rewardedVideoManagerWrapperInternal: RewardedVideoManagerWrapper
    /**
     * Assigned in `initialize`, so reading it earlier through its getter throws
     * UninitializedPropertyAccessException; the same holds for
     * `rewardedVideoManagerWrapperInternal`.
     */
    private lateinit var appOpenAdManagerWrapperInternal: AppOpenAdManagerWrapper
    /**
     * Set at most once by `setupAdsPerformanceTrackingManagerField`; read only through the
     * `adsPerformanceTrackingManager` getter, which throws while this is null.
     */
    private var adsPerformanceTrackingManagerOrNull: AdEventListener? = null

    /**
     * One interceptor instance, created on first use and handed to the banner, interstitial and
     * rewarded managers alike.
     */
    private val childAdNetworkInterceptors: AdLoader by lazy {
        createChildAdNetworkInterceptors()
    }
    /**
     * Built on the first `getBannerManagerWrapper` call; the factory reads the reporter getter, so
     * a first access before `initialize` throws, and because Kotlin `lazy` does not cache a failed
     * initializer, a later access retries.
     */
    private val bannerManagerWrapperInternal: BannerManagerWrapper by lazy {
        createBannerManagerWrapperInternal()
    }
    /**
     * One tracker shared by every manager created here; listeners are added and removed on this
     * same instance.
     */
    private val ilrdManager: ILRDTracker by lazy { ILRDTrackerFactory().create() }
    /**
     * Same lazy rule as the banner wrapper: accessing it before `initialize` throws, and the next
     * access tries again.
     */
    private val interstitialManagerWrapperInternal: InterstitialManagerWrapper by lazy {
        createInterstitialManagerWrapperInternal()
    }

    /**
     * `initialize` only proceeds while this is IDLE_0, so any second call returns without doing
     * anything.
     */
    private var initializationStatus: AdsKit.InitializationStatus = AdsKit.InitializationStatus.IDLE_0
    /**
     * Null until `initialize`; `setUserConsent`, `setMuted`, the debuggers and the native-ad
     * methods all depend on it.
     */
    private var adsConfig: AdsConfig? = null
    private var callback: AdsKitWrapper.InitializationCallback? = null
    /**
     * Assigned in `initialize`; `getConsentManager` and `showConsentActivity` throw
     * UninitializedPropertyAccessException before then.
     */
    private lateinit var consentManager: ConsentManager

    /*
    create functions
    */

    private fun createChildAdNetworkInterceptors(): AdLoader {
        return MaxAdNetworkInterceptorManager()
    }

    private fun createAppOpenAdWrapper(application: Application): AppOpenAdManagerWrapper {
        return MaxAppOpenAdManagerWrapper(
            adsPerformanceTrackingManager = adsPerformanceTrackingManager,
            applicationContext = application,
            ilrdManager = ilrdManager
        )
    }

    private fun createBannerManagerWrapperInternal(): BannerManagerWrapper {
        return MaxBannerManager(
            adsPerformanceTrackingManager = adsPerformanceTrackingManager,
            ilrdManager = ilrdManager,
            adNetworkInterceptorManager = childAdNetworkInterceptors
        )
    }

    private fun createInterstitialManagerWrapperInternal(): InterstitialManagerWrapper {
        return MaxInterstitialManagerWrapper(
            adsPerformanceTrackingManager = adsPerformanceTrackingManager,
            ilrdManager = ilrdManager,
            adNetworkInterceptorManager = childAdNetworkInterceptors
        )
    }

    private fun createRewardedVideoManagerWrapper(application: Application): RewardedVideoManagerWrapper {
        return RewardedVideoManager(
            adsPerformanceTrackingManager = adsPerformanceTrackingManager,
            application = application,
            ilrdManager = ilrdManager,
            adNetworkInterceptorManager = childAdNetworkInterceptors
        )
    }

    /*
    setup functions
    */

    /**
     * Initializes the AdsKit Wrapper with configuration parameters for mediation and ad behaviors.
     *
     * @param mediationPlacement The mediation placement (not used by this implementation).
     * @param adsConfig Configuration object containing ad behavior settings.
     * @param customConsentManager Manager for handling user consent; a default one is created when null.
     * @param callback Callback to receive updates during initialization.
     */
    override fun initialize(
        mediationPlacement: String,
        adsConfig: AdsConfig,
        customConsentManager: ConsentManager?,
        callback: AdsKitWrapper.InitializationCallback
    ) {
        // Initialization has already been called
        if (initializationStatus != AdsKit.InitializationStatus.IDLE_0) {
            return
        }

        // Proceed to initialize all necessary components
        this.adsConfig = adsConfig
        this.callback = callback
        // Must run before the managers below are constructed, because their factories read the
        // reporter through a getter that throws while it is null.
        setupAdsPerformanceTrackingManagerField(adsConfig)
        // Passing false moves the status to 1 without firing the callback, so the first change the
        // app hears about comes later.
        setRealInitializationStatus(AdsKit.InitializationStatus.INITIALIZING_GDPR_1, false)

        val app = adsConfig.baseConfig.app
        rewardedVideoManagerWrapperInternal = createRewardedVideoManagerWrapper(app)
        appOpenAdManagerWrapperInternal = createAppOpenAdWrapper(app)
        // Assigned before mediation starts, because the SDK-ready callback and
        // `showConsentActivity` both use this field.
        this.consentManager = customConsentManager ?: MaxConsentManager(app)
        initializeMediation(
            app,
            this.consentManager,
            adsConfig.baseConfig.installationId
        )
    }

    private fun initializeMediation(
        context: Context,
        consentManager: ConsentManager,
        installationId: String
    ) {
        // All calls in this block configure the process-wide AppLovin instance for this context
        // before `initializeSdk` starts it.
        val appLovinSdk = AppLovinSdk.getInstance(context)
        appLovinSdk.let {
            it.userIdentifier = installationId
            it.setMediationProvider(AppLovinMediationProvider.MAX)
            it.initializeSdk {
                // Consent requirements are checked only after the SDK reports it is initialized;
                // the result decides whether initialization pauses at state 2 or finishes.
                consentManager.loadConsentRequirement { isConsentRequired ->
                    if (isConsentRequired) {
                        // Initialization pauses here until the app calls `showConsentActivity` or
                        // `skipConsentCheckStep`; `shouldAskUserConsent` returns true only in this
                        // state.
                        setRealInitializationStatus(AdsKit.InitializationStatus.INITIALIZING_GDPR_WAITING_APP_TO_CHECK_2)
                    } else {
                        notifySdkInitializationEnded()
                    }
                }
            }
        }
    }

    /**
     * Moves the initialization status through mediation to initialized.
     */
    private fun notifySdkInitializationEnded() {
        // Two separate transitions, each of which fires the callback, so a listener that reads the
        // status on every change sees 4 and then 5.
        setRealInitializationStatus(AdsKit.InitializationStatus.INITIALIZING_MEDIATION_4)
        setRealInitializationStatus(AdsKit.InitializationStatus.INITIALIZED_5)
    }

    /*
    public functions
    */

    override fun getRewardedVideoManagerWrapper(): RewardedVideoManagerWrapper = this.rewardedVideoManagerWrapperInternal

    override fun getAppOpenAdManagerWrapper(): AppOpenAdManagerWrapper = this.appOpenAdManagerWrapperInternal

    /**
     * Relies on the tracker actually being an IlrdManagerImpl; the cast throws ClassCastException
     * otherwise, and the same applies to `removeILRDListener`.
     */
    override fun addILRDListener(listener: ILRDListener) {
        (ilrdManager as IlrdManagerImpl).addILRDListener(listener)
    }

    override fun getBannerManagerWrapper(): BannerManagerWrapper = this.bannerManagerWrapperInternal

    override fun getInterstitialManagerWrapper(): InterstitialManagerWrapper = this.interstitialManagerWrapperInternal

    override fun getInitializationStatus(): AdsKit.InitializationStatus = initializationStatus

    override fun getConsentManager(): ConsentManager = consentManager

    override fun removeILRDListener(listener: ILRDListener) {
        (ilrdManager as IlrdManagerImpl).removeILRDListener(listener)
    }

    override fun setUserConsent(consent: Boolean) {
        // Retrieve the application context from AdsConfig for safe use
        val context: Context? = adsConfig?.baseConfig?.app?.applicationContext

        // When the context is present, the choice is written to AppLovin's privacy settings;
        // otherwise the elvis branch throws.
        context?.let {
            AppLovinPrivacySettings.setHasUserConsent(consent, it)
        } ?: throw IllegalStateException("Application Context is null. Have you called AdsKit.init(adsConfig)?")
    }

    override fun showConsentActivity(activity: Activity) {
        // State 3 marks that the consent UI is showing, and the callback is fired for it.
        setRealInitializationStatus(AdsKit.InitializationStatus.INITIALIZING_GDPR_DISPLAYING_3)
        // Both outcomes finish initialization: the first lambda sends the user's choice to
        // AppLovin and then moves to 4 and 5, while the second only moves to 4 and 5 without
        // recording consent.
        consentManager.tryToShow(
            activity,
            { userConsent ->
                setUserConsent(userConsent)
                notifySdkInitializationEnded()
            },
            {
                notifySdkInitializationEnded()
            }
        )
    }

    override fun createCustomNativeAdWrapper(placement: String?): CustomNativeAdWrapper {
        // Checked here because the parameter is nullable, while the map lookup and the wrapper
        // both need a real placement.
        if (placement == null) {
            throw NullPointerException("Placement cannot be null.")
        }
        val adsConfig = adsConfig
            ?: throw NullPointerException("Initialize adsKit first")
        val nativeAdsConfig = adsConfig.nativeAdsConfig
            ?: throw NullPointerException("No native ads config.")
        // The meta placement is the key. For example, a map {"feed" → "m1"} resolves "feed" to
        // "m1", while any key that is not in the map throws IllegalStateException.
        val mediationPlacement = nativeAdsConfig.metaToMediationPlacement[placement]
            ?: throw IllegalStateException(
                "No mediation placement found for placement $placement.",
            )
        return createCustomNativeAdWrapper(adsConfig.baseConfig.app, placement, mediationPlacement)
    }

    private fun createCustomNativeAdWrapper(
        application: Application,
        metaPlacement: String,
        mediationPlacement: String
    ): CustomNativeAdWrapper {
        // A new wrapper is built on every call, and nothing here caches or tracks it.
        return MaxCustomNativeAdWrapper(
            application = application,
            adsPerformanceTrackingManager = adsPerformanceTrackingManager,
            ilrdManager = ilrdManager,
            metaPlacement = metaPlacement,
            mediationPlacement = mediationPlacement
        )
    }

    override fun installNativeAdsRecyclerViewPlacer(
        metaPlacement: String,
        parameters: NativeAdsRecyclerViewPlacerParameters,
        recyclerView: RecyclerView,
        originalAdapter: RecyclerView.Adapter<out RecyclerView.ViewHolder>,
        hostActivity: Activity
    ): NativeAdsRecyclerViewPlacer {
        val adsConfig = adsConfig
            ?: throw NullPointerException("Initialize adsKit first")
        val nativeAdsConfig = adsConfig.nativeAdsConfig
            ?: throw NullPointerException("No native ads config.")
        // Uses the same meta-to-mediation lookup and errors as `createCustomNativeAdWrapper`; the
        // resolved value becomes the placer's `maxPlacement`.
        val mediationPlacement = nativeAdsConfig.metaToMediationPlacement[metaPlacement]
            ?: throw IllegalStateException(
                "No mediation placement found for meta placement $metaPlacement.",
            )
        // A new placer is returned for each call, and it is wired with the shared reporter and
        // ILRD tracker.
        return MaxRecyclerViewAdPlacer(
            metaPlacement = metaPlacement,
            maxPlacement = mediationPlacement,
            parameters = parameters,
            recyclerView = recyclerView,
            originalAdapter = originalAdapter,
            hostActivity = hostActivity,
            adsPerformanceTrackingManager = adsPerformanceTrackingManager,
            ilrdManager = ilrdManager
        )
    }

    override fun setMuted(muted: Boolean) {
        val adsConfig = adsConfig
            ?: throw NullPointerException("Initialize adsKit first")
        // Changes the mute setting on the app's shared AppLovin instance, so it affects every ad
        // it serves afterwards.
        AppLovinSdk.getInstance(adsConfig.baseConfig.app).settings.isMuted = muted
    }

    override fun shouldAskUserConsent(): Boolean {
        // True only in the pause state where the app must decide how to handle consent.
        return initializationStatus == AdsKit.InitializationStatus.INITIALIZING_GDPR_WAITING_APP_TO_CHECK_2
    }

    override fun showCreativeDebugger() {
        val adsConfig = adsConfig
            ?: throw NullPointerException("Initialize adsKit first")
        AppLovinSdk.getInstance(adsConfig.baseConfig.app).showCreativeDebugger()
    }

    override fun showMediationDebugger() {
        val adsConfig = adsConfig
            ?: throw NullPointerException("Initialize adsKit first")
        AppLovinSdk.getInstance(adsConfig.baseConfig.app).showMediationDebugger()
    }

    override fun skipConsentCheckStep() {
        // Allowed only in the waiting state; for example, calling it at INITIALIZED_5 or IDLE_0
        // throws.
        if (initializationStatus != AdsKit.InitializationStatus.INITIALIZING_GDPR_WAITING_APP_TO_CHECK_2) {
            throw IllegalStateException("You must call \"skipConsentCheckStep\" only when initialization status is \"INITIALIZING_GDPR_WAITING_APP_TO_CHECK_2\"")
        }
        // Finishes without showing the consent UI and without setting consent, running the same
        // 4-then-5 transitions as the consent path.
        notifySdkInitializationEnded()
    }

    /*
    internal private functions
    */

    private fun setRealInitializationStatus(initializationStatus: AdsKit.InitializationStatus, logEvent: Boolean = true) {
        val previousStatusOrNull = this.initializationStatus.value
        // The new status is stored before the callback fires, so a listener that reads
        // `getInitializationStatus` sees the new value.
        this.initializationStatus = initializationStatus
        if (logEvent) {
            callback?.onInitializationStatusChanged()
        }
    }

    private fun setupAdsPerformanceTrackingManagerField(adsConfig: AdsConfig) {
        // Keeps the first reporter it creates, so the managers that already hold it stay
        // consistent.
        if (adsPerformanceTrackingManagerOrNull != null) {
            return
        }

        adsPerformanceTrackingManagerOrNull = MaxAdEventReporterFactory(adsConfig).create()
    }

    /**
     * Gives the manager factories a non-null reporter, or throws NullPointerException when
     * `initialize` has not run yet.
     */
    private val adsPerformanceTrackingManager: AdEventListener
        get() {
            val adsPerformanceTrackingManagerOrNull = adsPerformanceTrackingManagerOrNull
                ?: throw NullPointerException("adsPerformanceTrackingManager null. Call initialize first.")
            return adsPerformanceTrackingManagerOrNull
        }
}
