package com.ralvalor.sdk.publishing

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.ViewGroup
import com.ralvalor.android.sdk.dynamic_screen.main.AndroidApplicationCapability
import com.ralvalor.android.sdk.dynamic_screen.main.DebugParams
import com.ralvalor.android.sdk.dynamic_screen.main.Dummy
import com.ralvalor.android.sdk.dynamic_screen.main.DynamicScreen
import com.ralvalor.android.sdk.dynamic_screen.page_container.PageContainerManager
import com.ralvalor.android.sdk.dynamic_screen.page_container_custom_ui.PageContainerCustomUi
import com.ralvalor.android.sdk.dynamic_screen_glide.GlideImageLoaderModule
import com.ralvalor.sdk.abtestkit.AbTestModule
import com.ralvalor.sdk.adskit.AdsKit
import com.ralvalor.sdk.adskit.nativead.CustomNativeAdViewBinder
import com.ralvalor.sdk.appkits.helper.account.AccountHelper
import com.ralvalor.sdk.appkits.helper.billing.BillingHelper
import com.ralvalor.sdk.appkits.helper.dynamicscreen.DynamicScreenHelper
import com.ralvalor.sdk.appkits.helper.event.EventHelper
import com.ralvalor.sdk.appkits.helper.installreferrer.InstallReferrerHelper
import com.ralvalor.sdk.appkits.helper.ledger.BillingKitExt
import com.ralvalor.sdk.appkits.helper.ledger.LedgerHelper
import com.ralvalor.sdk.appkits_helper_abtest.AbTestHelper
import com.ralvalor.sdk.publishing.internal.AbTestResolutionCallback
import com.ralvalor.sdk.publishing.internal.AbTestVariationValidator
import com.ralvalor.sdk.publishing.internal.DefaultCountryDelegate
import com.ralvalor.sdk.publishing.internal.DefaultEventProvider
import com.ralvalor.sdk.publishing.internal.DefaultMobileServicesDelegate
import com.ralvalor.sdk.publishing.internal.DynamicScreenDelegate
import com.ralvalor.sdk.publishing.internal.InitializationManager
import com.ralvalor.sdk.publishing.internal.InterstitialResultListener
import com.ralvalor.sdk.publishing.internal.InventoryListener
import com.ralvalor.sdk.publishing.internal.MwmAdsManager
import com.ralvalor.sdk.publishing.internal.NativeAdLoadNotifier
import com.ralvalor.sdk.publishing.internal.CoreKitsInitializer
import com.ralvalor.sdk.publishing.internal.RewardedVideoPremiumListener
import com.ralvalor.sdk.publishing.internal.RewardedVideoStatusListener
import com.ralvalor.sdk.publishing.internal.ServiceLocator
import com.ralvalor.sdk.sessionskit.SessionsKitConfig
import com.ralvalor.sdk.sessionskit.SessionsKitModule

/**
 * Entry point of the MWM SDK. Call [initialize] with a [Configuration] before using any other
 * function.
 */
class Mwm {

    companion object {
        /**
         * Adds a [Listener]. Adding a listener that is already registered has no effect.
         *
         * @param listener Pass a [Listener].
         */
        @JvmStatic
        fun addListener(listener: Listener) {
            // Every public function here dereferences ServiceLocator.instance with !!, so calling
            // any of them before initialize throws a NullPointerException.
            val initializationManager =
                ServiceLocator.instance!!.initializationManagerLazy.value as InitializationManager
            // The contains check and the add run under the same lock that removeListener uses, so
            // a listener cannot be added twice by concurrent calls.
            synchronized(initializationManager.listeners) {
                if (!initializationManager.listeners.contains(listener)) {
                    initializationManager.listeners.add(listener)
                }
            }
        }

        /**
         * Function to ask for consent to the user. Throws an [IllegalStateException] unless
         * [isGdprConsentReadyToBeAsked] returns true.
         *
         * @param activity The activity from which we can open the consent window.
         */
        @JvmStatic
        fun askForGdprConsent(activity: Activity) {
            val adsManager = ServiceLocator.instance!!.adsManagerLazy.value as MwmAdsManager
            // Consent can only be shown in this exact AdsKit state. The check matches
            // isGdprConsentReadyToBeAsked.
            if (AdsKit.getInitializationStatus() == AdsKit.InitializationStatus.INITIALIZING_GDPR_WAITING_APP_TO_CHECK_2) {
                AdsKit.showConsentActivity(activity)
            } else {
                throw IllegalStateException("AdsManager not ready, please use isGdprConsentReadyToBeAsked().")
            }
        }

        /**
         * Detaches the listener from the native ad loaded into [view] and destroys the ad.
         * Throws an [IllegalStateException] if the ad of this view has no listener attached.
         *
         * @param view Pass a [ViewGroup].
         */
        @JvmStatic
        fun destroyNativeAd(view: ViewGroup) {
            val adsManager = ServiceLocator.instance!!.adsManagerLazy.value as MwmAdsManager
            // A view that never went through loadNativeAd is ignored without an error.
            if (adsManager.adsConfigs.containsKey(view)) {
                // The notifier stored by loadNativeAd is removed from the wrapper before the ad is
                // destroyed. If the notifier is missing, this throws and the ad is not destroyed.
                val listener = adsManager.eventParams[view]
                if (listener != null) {
                    adsManager.adsConfigs[view]?.removeListener(listener)
                }
                else {
                    throw IllegalStateException("No listener attached to this view. Are you passing a native ad ?")
                }
                // The ad is destroyed only after its listener has been detached above.
                adsManager.adsConfigs[view]?.destroyNativeAd()
                adsManager.adsConfigs.remove(view)
                adsManager.eventParams.remove(view)
            }
        }

        /**
         * Stops the session emitter of the given [sessionKind].
         */
        @JvmStatic
        fun endCustomSession(sessionKind: String) {
            // Relies on sessionsKitManager, which is assigned in initialize.
            ServiceLocator.instance!!.sessionsManagerLazy.value.sessionsKitManager.stopEmitter(sessionKind)
        }

        /**
         * Allows to get the status of the initialization.
         *
         * @return [InitializationStatus] of the SDK.
         */
        @JvmStatic
        fun getInitializationStatus(): InitializationStatus {
            // The status is computed on each call rather than cached.
            return (ServiceLocator.instance!!.initializationManagerLazy.value as InitializationManager).refreshInitializationStatus()
        }

        /**
         * Allows to get the installation id of the SDK.
         *
         * @return the [String] installation ID.
         */
        @JvmStatic
        fun getInstallationId(): String {
            // A new base config is created on each call, and its installation id is returned.
            return ServiceLocator.instance!!.billingBaseConfigLazy.value.createBaseConfig().installationId
        }

        /**
         * returns the resolved variation for the given [key]
         *
         * @param key the A/B Test key to consider
         * @param defaultVariation returned when the resolved variation is the local "control" one
         *
         * @return the resolved variation
         */
        @JvmStatic
        fun getResolvedAbTestVariation(key: String, defaultVariation: String): String {
            // Resolving the abTestManager lazy value is enough here, since this does not check
            // whether variations were given at initialization.
            val resolvedAbtest = ServiceLocator.instance!!.abTestManagerLazy.value.abTestResolver.getResolvedAbTest(key)
            val abTestKey = resolvedAbtest.key
            val variation = resolvedAbtest.variation
            val isLocal = resolvedAbtest.isLocal

            // Only a "control" variation that comes from the local cache is swapped for
            // defaultVariation. A "control" sent by the server is returned as it is.
            return if (variation != "control" || !isLocal) {
                // In any other case, returning [variation], whether it comes from local cache or server.
                variation
            } else {
                // Control from local: returning [defaultVariation].
                defaultVariation
            }
        }

        /**
         * This function is used to initialize the MWM SDK. It needs to be called prior to the
         * usage of any part of the MWM SDK. Calls after the first one are ignored.
         *
         * @param configuration Pass your [Configuration] object.
         */
        @JvmStatic
        fun initialize(configuration: Configuration) {
            // Only the first call does anything: once the locator exists, every later call returns
            // here without reading the new configuration. The locator is assigned before any other
            // step because each section below reads it through ServiceLocator.instance.
            if (ServiceLocator.instance == null) {
                // Keeping the application context means the locator does not hold on to whatever
                // context the caller passed, such as an Activity.
                val context = configuration.context.applicationContext
                ServiceLocator.instance = ServiceLocator(context)

                val initializationManager =
                    ServiceLocator.instance!!.initializationManagerLazy.value as InitializationManager

                // A/B tests
                val abTestManager = initializationManager.abTestManager
                val keyToVariations = configuration.variations
                // If the A/B test manager is already initialized, the configured variations are
                // not copied and no resolver or event interceptor is installed.
                if (!abTestManager.isInitialized) {
                    val abTestModule = AbTestModule(abTestManager.baseConfigManager.createBaseConfig(), 1)
                    // A key that appears twice in the configuration ends up with the variations of
                    // its last occurrence.
                    for ((abTestKey, variations) in keyToVariations) {
                        abTestManager.entriesByKey[abTestKey] = variations
                    }
                    abTestManager.abTestResolver = abTestModule.abTestResolver
                    AbTestHelper.installEventInterceptor(abTestManager.eventModule, abTestManager.abTestResolver)
                }
                // The contains check keeps this registration idempotent. The account, event,
                // ledger, ads, dynamic screen and purchase sections below use the same pattern.
                if (!abTestManager.listeners.contains(initializationManager.abTestListener)) {
                    abTestManager.listeners.add(initializationManager.abTestListener)
                }

                // Events
                val eventProvider = initializationManager.eventProvider as DefaultEventProvider
                eventProvider.eventLogger.logApplicationStart()
                EventHelper.installActivityLifecycleCallbacks(
                    eventProvider.applicationProvider.getApplication(),
                    eventProvider.eventLogger
                )
                eventProvider.setUserId("")
                if (!eventProvider.listeners.contains(initializationManager.eventListener)) {
                    eventProvider.listeners.add(initializationManager.eventListener)
                }

                // Account
                val accountProvider = initializationManager.accountProvider
                if (!accountProvider.userChangeListeners.contains(initializationManager.accountListener)) {
                    accountProvider.userChangeListeners.add(initializationManager.accountListener)
                }
                accountProvider.accountManager.getUser().addListener(accountProvider.userChangeNotifier)
                AccountHelper.installEventsListener(eventProvider.eventLogger, accountProvider.accountManager)

                // Billing
                val billingManager = initializationManager.billingManager
                if (!billingManager.listeners.add(initializationManager.billingListener)) {
                    billingManager.listeners.add(initializationManager.billingListener)
                }
                billingManager.billingKit.initialization().addListener(billingManager.initializationListener)
                BillingHelper.installAnalyticsListener(eventProvider.eventLogger, billingManager.billingKit)

                // Ledger
                val ledgerProvider = initializationManager.ledgerProvider
                ledgerProvider.ledgerManager.addListener(InventoryListener(ledgerProvider))
                LedgerHelper.installEventsListener(eventProvider.eventLogger, ledgerProvider.ledgerManager)
                if (!ledgerProvider.listeners.contains(initializationManager.ledgerListener)) {
                    ledgerProvider.listeners.add(initializationManager.ledgerListener)
                }

                // Ads
                val adsManager = initializationManager.adsManager as MwmAdsManager
                adsManager.initialize(configuration, initializationManager.eventProvider)
                if (!adsManager.adsListeners.contains(initializationManager.adsListener)) {
                    adsManager.adsListeners.add(initializationManager.adsListener)
                }

                // Dynamic Screen
                val dynamicScreenManager = initializationManager.dynamicScreenManager
                dynamicScreenManager.configuration = configuration
                dynamicScreenManager.dispatcher.addListener(DynamicScreenHelper.createListener(eventProvider.eventLogger))
                dynamicScreenManager.dispatcher.addListener(dynamicScreenManager.listenerForwarder)
                val baseConfig = dynamicScreenManager.baseConfigManager.createBaseConfig()
                // LinkedHashSet keeps the configured capability order and drops duplicates, and
                // the Android application capability is appended after them.
                val capabilities = configuration.dynamicScreenCapabilities.mapTo(LinkedHashSet()) { it.convert() }
                capabilities.add(AndroidApplicationCapability(1))
                // Every configured placement gets an entry, with an empty set when it has no
                // requirements. If two placements share a key, the later one replaces the earlier
                // one in this map.
                val placementToRequirements =
                    configuration.dynamicScreenPlacements.associateTo(LinkedHashMap()) { dynamicScreenPlacement ->
                        val requirements =
                            configuration.dynamicScreenPlacementToRequirements[dynamicScreenPlacement.key] ?: emptySet()
                        dynamicScreenPlacement.key to (requirements.map { it.convertToDynamicScreen() }.toSet() + emptySet())
                    }
                // The billing manager, account provider, ledger provider and dispatcher set up
                // above are passed in here, so those sections have to run before this call.
                DynamicScreen.initialize(
                    baseConfig,
                    capabilities.toSet(),
                    placementToRequirements.toMap(),
                    Dummy.accountDelegate,
                    Dummy.adsRewardDelegate,
                    DynamicScreenDelegate.createBillingDelegate(billingManager),
                    DefaultCountryDelegate(),
                    DefaultMobileServicesDelegate(),
                    DynamicScreenDelegate.createUserQualifier(accountProvider, billingManager, ledgerProvider),
                    dynamicScreenManager.dispatcher,
                    GlideImageLoaderModule(dynamicScreenManager.baseConfigManager.createBaseConfig()).createGlideImageLoader(),
                    DynamicScreenHelper.createInAppProductDetailsProvider(dynamicScreenManager.context, billingManager.billingKit),
                    PageContainerCustomUi.Builder().build()
                )

                // Debug screens, only built when debug layouts are given
                val templateMode = DebugParams.TemplateMode.DISABLED
                // With no debug layouts, no debug screen is built. setDebugParams below is still
                // called, with a null screen.
                val debugScreen = if (configuration.dynamicScreenDebugLayoutRes.isEmpty()) {
                    null
                } else {
                    // debugLayoutRes is read at indices 0 through 11, so a non-empty value must
                    // hold at least 12 entries.
                    val debugLayoutRes = configuration.dynamicScreenDebugLayoutRes
                    val orientation = DebugParams.DebugPageContainer.Orientation.PORTRAIT
                    val welcomeContainer = DebugParams.DebugPageContainer.SinglePageContainer(
                        "debug_android_swipewipe_welcome",
                        orientation,
                        LinkedHashSet<String>(),
                        DebugParams.DebugPageContainer.Page(debugLayoutRes[11], emptySet())
                    )
                    val onboardingSkus = linkedSetOf("gms.premium.p0d.r.p1y.03999", "gms.premium.ft.p3d.r.p1w.00499")
                    val onboardingFirstPage = DebugParams.DebugPageContainer.Page(debugLayoutRes[9])
                    val onboardingLastPage = DebugParams.DebugPageContainer.Page(debugLayoutRes[8])
                    val onboardingPages = listOf(
                        DebugParams.DebugPageContainer.Page(debugLayoutRes[0]),
                        DebugParams.DebugPageContainer.Page(debugLayoutRes[1]),
                        DebugParams.DebugPageContainer.Page(debugLayoutRes[2]),
                        DebugParams.DebugPageContainer.Page(debugLayoutRes[7])
                    )
                    val onboardingAlternativePages = listOf(
                        DebugParams.DebugPageContainer.Page(debugLayoutRes[3]),
                        DebugParams.DebugPageContainer.Page(debugLayoutRes[4]),
                        DebugParams.DebugPageContainer.Page(debugLayoutRes[5]),
                        DebugParams.DebugPageContainer.Page(debugLayoutRes[6])
                    )
                    val onboardingContainer = DebugParams.DebugPageContainer.HorizontalMultiPagePageContainer(
                        "debug_android_swipewipe_placeholder_onboarding",
                        onboardingFirstPage,
                        onboardingLastPage,
                        onboardingPages,
                        onboardingAlternativePages,
                        false,
                        orientation,
                        onboardingSkus,
                        setOf("action_buy")
                    )
                    val storeContainer = DebugParams.DebugPageContainer.SinglePageContainer(
                        "debug_android_swipewipe_placeholder_store",
                        orientation,
                        linkedSetOf("gms.premium.p0d.r.p1y.03999", "gms.premium.ft.p3d.r.p1w.00499"),
                        DebugParams.DebugPageContainer.Page(debugLayoutRes[10], setOf("action_buy"))
                    )
                    // Each navigation graph points to its container by pageContainerUuid. Every
                    // container named here has to be in the list passed as the second argument.
                    DebugParams.DebugScreen(
                        mapOf(
                            "SWP#app_launch#welcome" to DebugParams.DebugNavigationGraph(
                                "debug_android_swipewipe_welcome",
                                welcomeContainer.pageContainerUuid,
                                emptyMap()
                            ),
                            "SWP#anywhere#store" to DebugParams.DebugNavigationGraph(
                                "debug_android_swipewipe_placeholder_store",
                                storeContainer.pageContainerUuid,
                                emptyMap()
                            ),
                            "SWP#app_launch#onboarding" to DebugParams.DebugNavigationGraph(
                                "debug_android_swipewipe_placeholder_onboarding",
                                onboardingContainer.pageContainerUuid,
                                emptyMap()
                            )
                        ),
                        listOf(welcomeContainer, onboardingContainer, storeContainer)
                    )
                }
                DynamicScreen.setDebugParams(
                    DebugParams.create(false, false, false, null, null, null, null, null, debugScreen, templateMode)
                )
                // These listeners are attached after DynamicScreen.initialize, because the
                // managers are fetched from DynamicScreen.
                DynamicScreen.getSynchronizationManager().addListener(dynamicScreenManager.syncChangedNotifier)
                DynamicScreen.getOnBoardingManager().addListener(dynamicScreenManager.onBoardingCompletionListener)
                if (!dynamicScreenManager.listeners.contains(initializationManager.dynamicScreenListener)) {
                    dynamicScreenManager.listeners.add(initializationManager.dynamicScreenListener)
                }

                // Sessions
                val sessionsProvider = initializationManager.sessionsProvider
                val sessionsBaseConfig = sessionsProvider.baseConfigManager.createBaseConfig()
                // startCustomSession and endCustomSession read sessionsKitManager, so they depend
                // on this assignment having run.
                sessionsProvider.sessionsKitManager =
                    SessionsKitModule(SessionsKitConfig(sessionsBaseConfig)).getSessionsManager()

                InstallReferrerHelper.sendInstallInformation(
                    initializationManager.baseConfigManager.createBaseConfig(),
                    eventProvider.eventLogger
                )

                // Purchase synchronization
                val handler = Handler(Looper.getMainLooper())
                // The synchronizer takes DynamicScreen's synchronization manager, so it has to be
                // built after DynamicScreen.initialize. It is given a handler bound to the main
                // looper.
                val purchaseSynchronizer = CoreKitsInitializer(
                    initializationManager.accountProvider.accountManager,
                    initializationManager.billingManager.billingKit,
                    DynamicScreen.getSynchronizationManager(),
                    initializationManager.ledgerProvider.ledgerManager,
                    handler
                )
                if (!purchaseSynchronizer.listeners.contains(initializationManager.purchaseSynchronizerListener)) {
                    purchaseSynchronizer.listeners.add(initializationManager.purchaseSynchronizerListener)
                }
                // The synchronizer is stored only after its listener is registered.
                initializationManager.purchaseSynchronizer = purchaseSynchronizer
            }
        }

        /**
         * Checks if the configured number of days since the App Open ad initialization has passed.
         *
         * @return A boolean to check if the ad should be displayed.
         */
        @JvmStatic
        fun isAppOpenAdAvailable(): Boolean {
            val adsManager = ServiceLocator.instance!!.adsManagerLazy.value as MwmAdsManager
            val appOpenAdCountdownManager = adsManager.appOpenAdCountdownManager
            val currentTimeMillis = System.currentTimeMillis()
            // When no init time is stored, the default of Long.MAX_VALUE keeps the result false
            // with zero days, because no current time can exceed it.
            val initTime = appOpenAdCountdownManager.preferences.getLong("mwm_app_open_ad_init_time", Long.MAX_VALUE)
            // Days are converted at 86,400,000 ms each, and the L suffix makes the product a Long.
            // For example, 3 days from an init time of 1,000,000,000,000 makes the ad available
            // after 1,000,259,200,000.
            return currentTimeMillis >
                appOpenAdCountdownManager.preferences.getInt("mwm_app_open_ad_days_to_count", 0) * 86400000L + initTime
        }

        /**
         * Provides boolean to check if Gdpr consent is ready to be asked.
         *
         * @return true when the ads SDK waits for the app to ask for consent.
         */
        @JvmStatic
        fun isGdprConsentReadyToBeAsked(): Boolean {
            val adsManager = ServiceLocator.instance!!.adsManagerLazy.value as MwmAdsManager
            return AdsKit.getInitializationStatus() == AdsKit.InitializationStatus.INITIALIZING_GDPR_WAITING_APP_TO_CHECK_2
        }

        /**
         * Checks whether the user completed the onboarding.
         *
         * @return `true` if the user completed the onboarding.
         */
        @JvmStatic
        fun isOnBoardingCompleted(): Boolean {
            val dynamicScreenManager =
                ServiceLocator.instance!!.dynamicScreenManagerLazy.value
            return DynamicScreen.getOnBoardingManager().isOnBoardingComplete;
        }

        /**
         * Provides boolean to check if the user is premium.
         *
         * @return A boolean to check if the user is premium.
         */
        @JvmStatic
        fun isPremium(): Boolean {
            // Premium status comes from the second ledger provider's hasPremiumFeature.
            return ServiceLocator.instance!!.ledgerProviderLazy2.value.hasPremiumFeature()
        }

        /**
         * Function to load an interstitial ad before showing it.
         *
         * @param activity The activity from which we can load the ad
         */
        @JvmStatic
        fun loadAdInterstitial(activity: Activity) {
            val adsManager = ServiceLocator.instance!!.adsManagerLazy.value as MwmAdsManager
            AdsKit.loadInterstitial(activity, "max_mediation")
        }

        /**
         * Function to load an app open ad, unless one is already loading.
         */
        @JvmStatic
        fun loadAppOpenAd() {
            val adsManager = ServiceLocator.instance!!.adsManagerLazy.value as MwmAdsManager
            // The flag is set after the first load request, and later calls only log a warning
            // while it stays true.
            if (!adsManager.initialized) {
                AdsKit.loadAppOpenAd("max_mediation")
                adsManager.initialized = true
            } else {
                Log.w("MwmAdsManager", "An App Open ad is already loading.")
            }
        }

        /**
         * Loads a native ad and inserts it inside the anchor.
         * Don't forget to destroy it before leaving the interface to avoid memory leaks.
         * Use [destroyNativeAd] to achieve this.
         *
         * @param mwmNativeAdBinder Pass a [MwmNativeAdBinder].
         * @param view The view to attach the native ad to.
         */
        @JvmStatic
        fun loadNativeAd(mwmNativeAdBinder: MwmNativeAdBinder, view: ViewGroup) {
            val adsManager = ServiceLocator.instance!!.adsManagerLazy.value as MwmAdsManager

            // Each call creates a new wrapper, and the notifier is set before loading so load
            // events reach it.
            val customNativeAdWrapper = AdsKit.createCustomNativeAdWrapper("max_mediation")
            val binder = CustomNativeAdViewBinder
                .Builder()
                .setTitleTextView(mwmNativeAdBinder.titleTextView)
                .setBodyTextView(mwmNativeAdBinder.bodyTextView)
                .setIconImageView(mwmNativeAdBinder.iconImageView)
                .setAdvertiserTextView(mwmNativeAdBinder.advertiserTextView)
                .setMediaContentView(mwmNativeAdBinder.mediaContentView)
                .setCallToActionView(mwmNativeAdBinder.callToActionView)
                .setOptionsContentView(mwmNativeAdBinder.optionsContentView)
                .setStarRatingContentView(mwmNativeAdBinder.starRatingContentView)
                .build(mwmNativeAdBinder.nativeLayout)

            val nativeAdLoadNotifier = NativeAdLoadNotifier(adsManager, view)
            customNativeAdWrapper.setListener(nativeAdLoadNotifier)
            customNativeAdWrapper.loadNativeAd(view, binder)
            // Both maps are keyed by the view. Loading into the same view again replaces the
            // previous wrapper and notifier, and destroyNativeAd then only sees the latest ones.
            adsManager.adsConfigs[view] = customNativeAdWrapper
            adsManager.eventParams[view] = nativeAdLoadNotifier
        }

        /**
         * Function to load a video ad before showing it.
         * @param onLoaded Callback to receive the result of the load, success or not
         */
        @JvmStatic
        fun loadRewardedVideo(onLoaded: (isRewarded: Boolean) -> Unit) {
            val adsManager = ServiceLocator.instance!!.adsManagerLazy.value as MwmAdsManager
            val listener =
                RewardedVideoPremiumListener(onLoaded, adsManager)
            // Each call registers a new listener before loading.
            AdsKit.addRewardedVideoListener(listener)
            AdsKit.loadRewardedVideo("max_mediation")
        }


        /**
         * This function is used to remove a [Listener] you added before.
         *
         * @param listener The [Listener] you wish to get rid of.
         */
        @JvmStatic
        fun removeListener(listener: Listener) {
            val initializationManager =
                ServiceLocator.instance!!.initializationManagerLazy.value as InitializationManager
            synchronized(initializationManager.listeners) {
                initializationManager.listeners.remove(listener)
            }
        }

        /**
         * Resolves the given A/B Test for this client.
         * Throws an [IllegalStateException] if no variations were given at initialization.
         *
         * @param key the A/B Test key to resolve.
         * @param defaultVariation the variation used by default.
         */
        @JvmStatic
        fun resolveAbtest(key: String, defaultVariation: String) {
            val abTestManager = ServiceLocator.instance!!.abTestManagerLazy.value
            // Resolution needs variations passed at initialization. Without them this throws
            // before the resolver is touched.
            if (abTestManager.entriesByKey.isEmpty()) {
                throw IllegalStateException("No variations given at initialization of the MWM Builder.")
            }
            // This overload passes a null resolution callback, so nothing is notified of the
            // result.
            abTestManager.abTestResolver.resolveValue(
                key,
                defaultVariation,
                AbTestVariationValidator(abTestManager, key),
                AbTestResolutionCallback(abTestManager, key, null)
            )
        }

        /**
         * Queries the details of the purchased products and validates the ledger purchases.
         * Validation failures are ignored. The listeners are then told through onRestorePurchasesCompleted.
         */
        @JvmStatic
        fun restorePurchases() {
            val billingKitManager = ServiceLocator.instance!!.billingProviderLazy.value

            val purchasedProducts = billingKitManager.billingKit.purchasedProducts().getAll()
            val productDetailsApi = billingKitManager.billingKit.productDetails()
            // The ids of all purchased products are queried before the ledger purchases are
            // validated.
            productDetailsApi.query(purchasedProducts.map { it.productId })

            val ledgerPurchases = with(BillingKitExt) { billingKitManager.billingKit.getLedgerPurchases() }
            // The validation is synchronous and runs on the calling thread. Any exception it
            // throws is swallowed, so the caller gets no failure signal.
            try {
                billingKitManager.ledgerManager.validatePurchasesSynchronous(ledgerPurchases)
            } catch (e: Exception) {
                // Validation failures are ignored.
            }
            val initializationManager = ServiceLocator.instance!!.initializationManagerLazy.value as InitializationManager
            synchronized(initializationManager.listeners) {
                initializationManager.listeners.forEach { it.onRestorePurchasesCompleted() }
            }
        }

        /**
         * Function to report a type, an action or a category for any activity.
         *
         * @param reportKind The type of activity you wish to report.
         * @param reportContent The action or category of the activity you wish to report.
         */
        @JvmStatic
        fun sendEvent(reportKind: String, reportContent: String) {
            ServiceLocator.instance!!.eventProviderLazy.value.eventLogger
                .logActivityReport(reportKind, reportContent)
        }

        /**
         * Sends a user report event.
         *
         * @return A String report code, unique for this report.
         */
        @JvmStatic
        fun sendUserReportEvent(): String {
            // The returned code comes from the customer support module of the analytics provider.
            return ServiceLocator.instance!!.analyticsProviderLazy.value.customerSupport.sendEvent()
        }


        /**
         * Sets the Firebase Installation ID used by the SDK.
         *
         * @param firebaseInstallationId The Firebase installation id value.
         */
        @JvmStatic
        fun setFirebaseInstallationId(firebaseInstallationId: String) {
            ServiceLocator.instance!!.eventProviderLazy.value.saveInstallationId(
                firebaseInstallationId
            )
        }

        /**
         * Function to show an interstitial ad to the user.
         *
         * @param activity The activity from which we can show the ad.
         * @param onInterstitialDismissed Callback to receive the result of the interstitial, watched or not
         */
        @JvmStatic
        fun showAdInterstitial(
            activity: Activity,
            onInterstitialDismissed: (isInterstitialDismissed: Boolean) -> Unit
        ) {
            val adsManager = ServiceLocator.instance!!.adsManagerLazy.value as MwmAdsManager
            // A new listener is added on every call before the interstitial is shown.
            val listener = InterstitialResultListener(onInterstitialDismissed)
            AdsKit.addInterstitialListener(listener)
            AdsKit.showInterstitial(activity, "max_mediation")
        }

        /**
         * Shows the App Open Ad if it is due.
         */
        @JvmStatic
        fun showAppOpenAd() {
            val adsManager = ServiceLocator.instance!!.adsManagerLazy.value as MwmAdsManager
            adsManager.showAppOpenAdIfDue()
        }

        /**
         * Function to show a video ad to the user.
         *
         * @param onCompleted Callback to receive the result of the video, watched or not
         */
        @JvmStatic
        fun showRewardedVideo(onCompleted: (isReward: Boolean) -> Unit) {
            val adsManager = ServiceLocator.instance!!.adsManagerLazy.value as MwmAdsManager
            val listener = RewardedVideoStatusListener(onCompleted, adsManager)
            // A new listener instance is checked against the pending listeners, so whether it is
            // skipped depends on how RewardedVideoStatusListener defines equality.
            if (adsManager.pendingListeners.contains(listener).not()) {
                AdsKit.addRewardedVideoListener(listener)
            }
            AdsKit.showRewardedVideo("max_mediation")
        }

        /**
         * Starts the session emitter of the given [sessionKind].
         */
        @JvmStatic
        fun startCustomSession(sessionKind: String) {
            ServiceLocator.instance!!.sessionsManagerLazy.value.sessionsKitManager.startEmitter(sessionKind)
        }

        /**
         * Function to start a Dynamic Screen.
         *
         * Display the Dynamic Screen attached to [placement] using
         * [PageContainerManager.CloseActionBehaviour.FINISH_AFFINITY] for onboarding placements and
         * [PageContainerManager.CloseActionBehaviour.FINISH] otherwise.
         *
         * @param activity used to start the Dynamic Screen specified by [placement]
         * @param placement you wish to display the Dynamic Screen to
         */
        @JvmStatic
        fun startDynamicScreen(activity: Activity, placement: String) {
            val dynamicScreenManager =
                ServiceLocator.instance!!.dynamicScreenManagerLazy.value
            // A placement that is not configured starts nothing. If the key appears more than
            // once, the placement is started once per match.
            for (dynamicScreenPlacement in dynamicScreenManager.configuration.dynamicScreenPlacements) {
                if (dynamicScreenPlacement.key == placement) {
                    // Onboarding placements close with FINISH_AFFINITY, and all others close with
                    // FINISH.
                    DynamicScreen.getPageContainerManager().startPlacement(
                        activity,
                        placement,
                        if (dynamicScreenPlacement.onboarding) PageContainerManager.CloseActionBehaviour.FINISH_AFFINITY else PageContainerManager.CloseActionBehaviour.FINISH
                    )
                }
            }
        }

        /**
         * Alias for [Mwm.resolveAbtest] but with a resolution callback.
         *
         * Will be fired whenever the A/B Test is resolved.
         *
         * @param key the A/B Test key to resolve.
         * @param defaultVariation the variation used by default.
         * @param resolvedVariation callback receiving the resolved variation.
         */
        @JvmStatic
        fun resolveAbtest(
            key: String, defaultVariation: String, resolvedVariation: (variation: String) -> Unit
        ) {
            val abTestManager = ServiceLocator.instance!!.abTestManagerLazy.value
            // As in the other overload, this throws when no variations were given at
            // initialization.
            if (abTestManager.entriesByKey.isEmpty()) {
                throw IllegalStateException("No variations given at initialization of the MWM Builder.")
            }
            abTestManager.abTestResolver.resolveValue(
                key,
                defaultVariation,
                AbTestVariationValidator(abTestManager, key),
                AbTestResolutionCallback(
                    owner = abTestManager,
                    abTestName = key,
                    variationCallback = resolvedVariation
                )
            )
        }

        /**
         * Function to show an interstitial ad to the user.
         *
         * @param activity The activity from which we can show the ad
         * @return boolean Indicate if the interstitial exists and was displayed or not
         */
        @JvmStatic
        fun showAdInterstitial(activity: Activity): Boolean {
            val adsManager = ServiceLocator.instance!!.adsManagerLazy.value as MwmAdsManager
            // No listener is attached here, and the caller only gets AdsKit's boolean result.
            return AdsKit.showInterstitial(activity, "max_mediation")
        }

        /**
         * Function to load a video ad before showing it.
         * @return boolean indicate if the ad was able to be loaded
         */
        @JvmStatic
        fun loadRewardedVideo(): Boolean {
            val adsManager = ServiceLocator.instance!!.adsManagerLazy.value as MwmAdsManager
            // The result is AdsKit's return value for the load request, and no listener is
            // registered.
            return AdsKit.loadRewardedVideo("max_mediation")
        }

    }


}
