/*
 * Holds one process-wide instance of the dynamic screen SDK and exposes its components through
 * static getters on the companion. initialize builds that instance once from the host's config and
 * delegates, after merging the SDK's own capabilities and requirements into the app's, and then
 * calls three components so they are created and started at once. The remaining components are
 * lazy private properties, each built on its first read through the matching companion getter and
 * reused afterwards. Reading any getter before initialize throws, because each one dereferences
 * the nullable instance with !!.
 */
package rendaria

import android.content.Context
import com.ralvalor.android.sdk.dynamic_screen.in_app_product_details.InAppProductDetailsProvider
import com.ralvalor.android.sdk.dynamic_screen.input.InputManager
import com.ralvalor.android.sdk.dynamic_screen.main.AccountDelegate
import com.ralvalor.android.sdk.dynamic_screen.main.AdsRewardDelegate
import com.ralvalor.android.sdk.dynamic_screen.main.BillingDelegate
import com.ralvalor.android.sdk.dynamic_screen.main.Capability
import com.ralvalor.android.sdk.dynamic_screen.main.CountryDelegate
import com.ralvalor.android.sdk.dynamic_screen.main.ImageLoader
import com.ralvalor.android.sdk.dynamic_screen.main.Listener
import com.ralvalor.android.sdk.dynamic_screen.main.MobileServicesDelegate
import com.ralvalor.android.sdk.dynamic_screen.main.Requirement
import com.ralvalor.android.sdk.dynamic_screen.main.SynchronizationManager
import com.ralvalor.android.sdk.dynamic_screen.main.UserQualifier
import com.ralvalor.android.sdk.dynamic_screen.on_boarding.OnBoardingManager
import com.ralvalor.android.sdk.dynamic_screen.page_container.PageContainerManager
import com.ralvalor.android.sdk.dynamic_screen.page_container_custom_ui.PageContainerCustomUi
import com.ralvalor.android.sdk.dynamic_screen.survey.SurveyManager
import com.ralvalor.sdk.basekit.BaseConfig
import com.ralvalor.sdk.plumbing.network.NetworkPlumbing
import okhttp3.OkHttpClient

/**
 * Only initialize can build this, since the constructor is private; the constructor keeps the
 * host-supplied delegates plus the capability set and placement map after initialize has merged
 * the SDK entries into them.
 */
internal class DynamicScreen2 private constructor(
    private val config: BaseConfig,
    private val capabilities: Set<Capability>,
    private val placementRequirements: Map<String, Set<Requirement>>,
    private val imageLoader: ImageLoader,
    private val productDetailsProvider: InAppProductDetailsProvider,
    private val accountDelegate: AccountDelegate,
    private val adsRewardDelegate: AdsRewardDelegate,
    private val billingDelegate: BillingDelegate,
    private val countryDelegate: CountryDelegate,
    private val mobileServicesDelegate: MobileServicesDelegate,
    private val userQualifier: UserQualifier,
    private val listener: Listener,
    private val pageContainerCustomUi: PageContainerCustomUi,
) {

    /**
     * Each getter forwards to the matching member of INSTANCE, so code anywhere in the SDK reaches
     * one shared set of components without passing references around; the getters cache nothing
     * themselves and return whatever the instance's property holds.
     */
    companion object {

        /**
         * Null until initialize assigns it, and nothing in this class sets it back to null, so
         * once set it stays for the rest of the process; every getter uses !!, so a read before
         * initialize fails with a NullPointerException instead of returning null.
         */
        private var INSTANCE: DynamicScreen2? = null

        val pageFactory: SynchronizationController
            get() = INSTANCE!!.pageFactory

        val config: BaseConfig
            get() = INSTANCE!!.config

        val billingDelegate: BillingDelegate
            get() = INSTANCE!!.billingDelegate

        /**
         * Not stored separately: it returns the app field of the BaseConfig passed to initialize.
         */
        val context: Context
            get() = INSTANCE!!.config.app

        val accountDelegate: AccountDelegate
            get() = INSTANCE!!.accountDelegate

        val adsRewardDelegate: AdsRewardDelegate
            get() = INSTANCE!!.adsRewardDelegate

        val countryDelegate: CountryDelegate
            get() = INSTANCE!!.countryDelegate

        val storageProvider: DynamicScreenDebugController
            get() = INSTANCE!!.storageProvider

        val pageLoader: DensityProvider
            get() = INSTANCE!!.pageLoader

        val navigationController: LocaleProvider
            get() = INSTANCE!!.navigationController

        val viewRenderer: StringSupplier
            get() = INSTANCE!!.viewRenderer

        val resourceResolver: DynamicScreenErrorReporter
            get() = INSTANCE!!.resourceResolver

        val themeProvider: FilterPredicate
            get() = INSTANCE!!.themeProvider

        val imageLoader: ImageLoader
            get() = INSTANCE!!.imageLoader

        val inAppProductDetailsProvider: InAppProductDetailsProvider
            get() = INSTANCE!!.productDetailsProvider

        val dialogManager: ScreenInputManager
            get() = INSTANCE!!.dialogManager

        val deviceInfo: InstallationIdProvider
            get() = INSTANCE!!.deviceInfo

        val reportingManager: EventCallback
            get() = INSTANCE!!.reportingManager

        val purchaseManager: LayerNavigationFlowManager
            get() = INSTANCE!!.purchaseManager

        val promoManager: DynamicScreenSession
            get() = INSTANCE!!.promoManager


        val cacheManager: KeyboardController
            get() = INSTANCE!!.cacheManager


        val onBoardingFlow: OnBoardingManager
            get() = INSTANCE!!.onBoardingFlow

        val progressTracker: PageContainerNavigator
            get() = INSTANCE!!.progressTracker

        val localStorage: ActionCallbacks
            get() = INSTANCE!!.localStorage

        /**
         * Returns the client that NetworkPlumbing shares, so requests made through it use that
         * client's connection pool and settings rather than those of a dedicated instance.
         */
        val httpClient: OkHttpClient
            get() = INSTANCE!!.httpClient


        val sdkConfig: ActionMerger
            get() = INSTANCE!!.sdkConfig

        val placementRegistry: AppManifestManager
            get() = INSTANCE!!.placementRegistry

        val sessionTracker: ApplicationIdSource
            get() = INSTANCE!!.sessionTracker

        val eventLogger: ApplicationTokenManager
            get() = INSTANCE!!.eventLogger

        val analyticsSink: ApplicationVersionManager
            get() = INSTANCE!!.analyticsSink

        val layoutManager: DistantAssetPerformanceTrackingManager
            get() = INSTANCE!!.layoutManager

        val notificationManager: ThreadExecutor
            get() = INSTANCE!!.notificationManager

        val adManager: RemoteDataSource
            get() = INSTANCE!!.adManager



        val userProfile: InputImageImporter
            get() = INSTANCE!!.userProfile


        val inputManager: InputManager
            get() = INSTANCE!!.inputManager


        val offerManager: Callback2
            get() = INSTANCE!!.offerManager


        val listener: Listener
            get() = INSTANCE!!.listener

        val mobileServicesDelegate: MobileServicesDelegate
            get() = INSTANCE!!.mobileServicesDelegate

        val userQualifier: UserQualifier
            get() = INSTANCE!!.userQualifier

        val pageContainerCustomUi: PageContainerCustomUi
            get() = INSTANCE!!.pageContainerCustomUi

        val remoteConfig: PermissionHelper
            get() = INSTANCE!!.remoteConfig

        val dataSync: VersionProvider
            get() = INSTANCE!!.dataSync

        val eventTracker: AppInfoProvider
            get() = INSTANCE!!.eventTracker

        val networkMonitor: Clock
            get() = INSTANCE!!.networkMonitor

        val pageContainer: PageContainerManager
            get() = INSTANCE!!.pageContainer

        val surveyManager: SurveyManager
            get() = INSTANCE!!.surveyManager

        val synchronizationManager: SynchronizationManager
            get() = INSTANCE!!.synchronizationManager

        val userSession: SurveyAnswerStore
            get() = INSTANCE!!.userSession

        val rewardManager: AttributeHandlerProvider
            get() = INSTANCE!!.rewardManager

        val dialogRouter: ZipExtractor
            get() = INSTANCE!!.dialogRouter

        val consentManager: KeyProvider
            get() = INSTANCE!!.consentManager

        @JvmStatic
        fun initialize(
            baseConfig: BaseConfig,
            appCapabilities: Set<Capability>,
            appPlacementKeyToRequirements: Map<String, Set<Requirement>>,
            imageLoader: ImageLoader,
            inAppProductDetailsProvider: InAppProductDetailsProvider,
            accountDelegate: AccountDelegate,
            adsRewardDelegate: AdsRewardDelegate,
            billingDelegate: BillingDelegate,
            countryDelegate: CountryDelegate,
            mobileServicesDelegate: MobileServicesDelegate,
            userQualifier: UserQualifier,
            listener: Listener,
            pageContainerCustomUi: PageContainerCustomUi,
        ) {
            if (isInitialized()) {
                // Avoid initing multiple times.
                return
            }

            // Init Dynamic Screen SDK
            val capabilities = appCapabilities + Capability.SDK_CAPABILITIES
            // As with the capability set just above, each placement's requirement set gets the SDK
            // requirements added and its key is unchanged, so {"home" -> {A}} becomes {"home" ->
            // {A plus the SDK requirements}}, with duplicates collapsing because the result is a
            // set. Placement keys missing from the host's map get no entry here, so the SDK
            // requirements reach only the placements the host listed.
            val requirementsByAppPlacementKey = appPlacementKeyToRequirements.mapValues { (_, requirements) ->
                requirements + Requirement.SDK_REQUIREMENTS
            }
            // Assigned before the start calls below because those calls go through the companion
            // getters, which dereference INSTANCE and would throw if it were still null.
            INSTANCE = DynamicScreen2(
                config = baseConfig,
                capabilities = capabilities,
                placementRequirements = requirementsByAppPlacementKey,
                imageLoader = imageLoader,
                productDetailsProvider = inAppProductDetailsProvider,
                accountDelegate = accountDelegate,
                adsRewardDelegate = adsRewardDelegate,
                billingDelegate = billingDelegate,
                countryDelegate = countryDelegate,
                mobileServicesDelegate = mobileServicesDelegate,
                userQualifier = userQualifier,
                listener = listener,
                pageContainerCustomUi = pageContainerCustomUi,
            )

            // Start the components that must run as soon as the instance exists
            purchaseManager.start()
            // Each of these reads also runs that component's lazy factory, so purchaseManager,
            // offerManager and promoManager are created in that order on the calling thread during
            // initialize, while every other lazy component waits for its first use.
            offerManager.run()
            promoManager.reset()
        }

        @JvmStatic
        fun isInitialized(): Boolean {
            // Becomes true as soon as INSTANCE is assigned, which happens before the three start
            // calls finish, so code reached from inside those calls already sees the SDK as
            // initialized.
            return INSTANCE != null
        }
    }

    /**
     * Each component below uses Kotlin's default synchronized lazy: the factory runs once on first
     * access, even if several threads read at the same time, and its result is kept for the life
     * of the instance. If a factory throws, the property stays uninitialized and the next access
     * runs the factory again.
     */
    private val sdkConfig: ActionMerger by lazy { ScreenProviderFactory().createScreenProvider() }
    /**
     * The only lazy property fed from the constructor: it receives the capability set and
     * placement map after initialize merged the SDK entries into them, so it never sees the host's
     * raw input.
     */
    private val placementRegistry: AppManifestManager by lazy {
        AppManifestProviderFactory(
            capabilities,
            placementRequirements,
        ).createProvider()
    }
    private val sessionTracker: ApplicationIdSource by lazy { ApplicationIdProviderFactory().create() }
    private val eventLogger: ApplicationTokenManager by lazy { SessionFactory().createSession() }
    private val analyticsSink: ApplicationVersionManager by lazy { AppVersionProviderFactory().create() }
    private val storageProvider: DynamicScreenDebugController by lazy { DebugParamsFactory().createDebugParamsStore() }

    private val navigationController: LocaleProvider by lazy { ContextualDataSourceFactory().createDefaultDataSource() }
    private val pageLoader: DensityProvider by lazy { DensityProviderFactory().createDensityProvider() }
    private val viewRenderer: StringSupplier by lazy { SmallestWidthSourceFactory().createSmallestWidthSource() }
    private val layoutManager: DistantAssetPerformanceTrackingManager by lazy {
        PerformanceTrackerFactory().createPerformanceTracker()
    }

    private val pageFactory: SynchronizationController by lazy { ConfigurationSynchronizerFactory().create() }

    private val resourceResolver: DynamicScreenErrorReporter by lazy { DynamicScreenErrorReporterFactory().createErrorReporter() }
    private val themeProvider: FilterPredicate by lazy { UserQualifierFilterFactory().createFilterEvaluator() }
    private val inputManager: InputManager by lazy { InputManagerFactory2().createInputManager() }
    private val dialogManager: ScreenInputManager by lazy { ScreenInputManagerProvider().createInputManager() }
    private val userProfile: InputImageImporter by lazy { ImageImporterFactory().createImporter() }
    private val deviceInfo: InstallationIdProvider by lazy { InstallationIdFactory().create() }
    private val reportingManager: EventCallback by lazy { ScreenFactory().createScreen() }

    /**
     * Created during initialize rather than on demand, because initialize calls start on it right
     * after INSTANCE is set; offerManager and promoManager below are likewise built there through
     * run and reset.
     */
    private val purchaseManager: LayerNavigationFlowManager by lazy { ScreenFlowFactory().create() }
    private val offerManager: Callback2 by lazy { Callback2Factory().create() }
    private val promoManager: DynamicScreenSession by lazy { PlacementLayerManagerFactory().create() }
    private val notificationManager: ThreadExecutor by lazy { MainThreadExecutorFactory().createMainThreadExecutor() }
    /**
     * Built by calling the constructor directly instead of a factory, as are rewardManager and
     * dialogRouter below.
     */
    private val cacheManager: KeyboardController by lazy { SoftKeyboardController() }

    private val adManager: RemoteDataSource by lazy { ContentSourceFactory().getContentSource() }


    private val onBoardingFlow: OnBoardingManager by lazy { OnBoardingManagerFactory().createOnBoardingManager() }
    private val pageContainer: PageContainerManager by lazy { PageContainerManagerFactory().create() }
    private val progressTracker: PageContainerNavigator by lazy { PageContainerNavigatorFactory().createNavigator() }
    private val localStorage: ActionCallbacks by lazy { InputManagerFactory().create() }
    private val remoteConfig: PermissionHelper by lazy { ComponentProvider().createFactory() }
    private val dataSync: VersionProvider by lazy { VersionProviderFactory().createVersionProvider() }

    /**
     * Creates no client; the lazy only defers reading NetworkPlumbing.sharedOkHttpClient until
     * httpClient is first requested, and afterwards keeps returning that same reference.
     */
    private val httpClient: OkHttpClient by lazy { NetworkPlumbing.sharedOkHttpClient }

    private val surveyManager: SurveyManager by lazy { SurveyManagerFactory().createSurveyManager() }
    private val userSession: SurveyAnswerStore by lazy { SurveyStorageFactory().createSurveyManager() }
    private val synchronizationManager: SynchronizationManager by lazy { SynchronizationManagerFactory().createSynchronizationManager() }
    private val networkMonitor: Clock by lazy { ClockFactory().createClock() }
    private val eventTracker: AppInfoProvider by lazy { AppInfoProviderFactory().create() }
    private val consentManager: KeyProvider by lazy { DynamicScreenEventSenderFactory().create() }

    private val rewardManager: AttributeHandlerProvider by lazy { WorkerThreadProvider() }
    private val dialogRouter: ZipExtractor by lazy { ZipExtractor2() }

}
