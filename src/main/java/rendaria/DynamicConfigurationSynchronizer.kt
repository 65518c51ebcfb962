/*
 * Drives a state machine that refreshes a dynamic configuration and then loads in-app product
 * details for it. requestSync sets SYNCHRONIZING and posts runSynchronizationTask through
 * workerThreadPost. That task validates or clears the stored file, may download a new zip, and
 * always posts onConfigurationLoaded through mainThreadPost. onConfigurationLoaded either falls
 * back to IDLE, queries product details at once, or waits for billing through a
 * BillingInitializationListener, and the product-detail callbacks end in LOADED or IDLE.
 * Registered FailureListeners hear of every state change except entry into the billing wait, and
 * getSynchronizer exposes the configuration only once LOADED.
 */
package rendaria

import com.ralvalor.android.sdk.dynamic_screen.in_app_product_details.InAppProductDetailsProvider
import com.ralvalor.android.sdk.dynamic_screen.in_app_product_details.InAppProductId
import com.ralvalor.android.sdk.dynamic_screen.internal.dynamic_configuration_synchronization_storage_file.DynamicConfigurationSynchronizationStorageFile
import com.ralvalor.android.sdk.dynamic_screen.main.BillingDelegate
import com.ralvalor.android.sdk.dynamic_screen.main.DynamicScreen
import com.ralvalor.android.sdk.dynamic_screen.main.Listener
import rendaria.RequirementsCapabilitiesMatcher.RequirementsCapabilities
import java.util.UUID
import kotlin.math.abs

internal class DynamicConfigurationSynchronizer(
    private val appManifestManager: AppManifestManager,
    private val billingDelegate: BillingDelegate,
    private val debugManager: DynamicScreenDebugController,
    private val distantIapPerformanceTrackingManager: EventTracker2,
    private val dynamicConfigurationSynchronizationApi: FileConsumer,
    private val dynamicConfigurationSynchronizationStorage: DynamicConfigurationSynchronizationStorage,
    private val dynamicConfigurationSynchronizationStorageFile: DynamicConfigurationSynchronizationStorageFile,
    private val inAppProductDetailsProvider: InAppProductDetailsProvider,
    private val mainThreadPost: ThreadExecutor,
    private val networkManager: RemoteDataSource,
    private val synchronizationPerformanceTrackingManager: EventTracker,
    private val timeManager: Clock,
    private val workerThreadPost: MainThreadRunner,
) : SynchronizationController {

    /**
     * Kept free of duplicates by addListener and notified in registration order by setState.
     */
    private val listeners = mutableListOf<SynchronizationController.FailureListener>()
    /**
     * Only setState writes this; requestSync reads it to drop overlapping requests.
     */
    private var state = SynchronizationState.IDLE

    enum class SynchronizationState {
        // Not synchronizing: initial state, or the last synchronization failed
        IDLE,

        // Synchronization is running
        //   - Synchronizing in background
        SYNCHRONIZING,

        // Dynamic configuration has been synchronized
        //   - Waiting for the billing initialization before loading in app product details
        LOADING_WAITING_ONLY_BILLING_INITIALIZATION,

        // Synchronization is done and has succeeded :)
        //   - Dynamic configuration has been synchronized
        LOADED
    }

    /**
     * Maps four internal states onto three public ones: the billing wait reports as SYNCHRONIZING,
     * so callers cannot tell downloading from waiting for billing.
     */
    override fun getStatus(): SynchronizationController.SyncStatus {
        return when (state) {
            SynchronizationState.SYNCHRONIZING,
            SynchronizationState.LOADING_WAITING_ONLY_BILLING_INITIALIZATION ->
                SynchronizationController.SyncStatus.SYNCHRONIZING
            SynchronizationState.LOADED ->
                SynchronizationController.SyncStatus.SYNCHRONIZED
            SynchronizationState.IDLE ->
                SynchronizationController.SyncStatus.IDLE
        }
    }

    /**
     * Registered by onConfigurationLoaded when billing is not yet initialized; it acts only on a
     * change that finds billing initialized while the state is still
     * LOADING_WAITING_ONLY_BILLING_INITIALIZATION.
     */
    private inner class BillingInitializationListener : BillingDelegate.Listener() {

        override fun onInitializationChanged() {
            super.onInitializationChanged()

            val initializationIsFinished = billingDelegate.initialization.isInitialized
            if (!initializationIsFinished) {
                return
            }

            val isWaitingForBillingInitialization =
                state == SynchronizationState.LOADING_WAITING_ONLY_BILLING_INITIALIZATION
            // A late callback, after a new requestSync or a finished load, finds another state and
            // does nothing.
            if (!isWaitingForBillingInitialization) {
                return
            }

            loadInAppProductDetails()
            // Removal is deferred through mainThreadPost rather than done inside this callback.
            mainThreadPost.post {
                removeBillingListener(this@BillingInitializationListener)
            }
        }

        private fun removeBillingListener(listener: BillingInitializationListener) {
            billingDelegate.removeListener(listener)
        }
    }

    private fun createBillingListener() = BillingInitializationListener()

    /**
     * Must not run once LOADED and needs initialized billing; check throws IllegalStateException
     * otherwise. It ends in LOADED or IDLE through setState, directly or from the query callback.
     */
    private fun loadInAppProductDetails() {
        check(getStatus() != SynchronizationController.SyncStatus.SYNCHRONIZED)

        val initialization = billingDelegate.initialization
        check(initialization.isInitialized)

        // With the billing service unavailable, the configuration is still accepted as LOADED
        // without product details.
        if (initialization == BillingDelegate.Initialization.INITIALIZED_FAILED_SERVICE_UNAVAILABLE) {
            setState(SynchronizationState.LOADED, failureReason = null)
            return
        }

        // The !! throws if no configuration is loaded. SKUs of all page containers merge into one
        // set, so a SKU shared by two containers is queried once.
        val configuration = dynamicConfigurationSynchronizationStorageFile.getCurrentConfiguration()!!
        val availableInAppProductIds = mutableSetOf<String>()
        configuration.pageContainerUuidsToPageContainer.values.forEach {
            availableInAppProductIds += it.availableSkus
        }

        // A configuration with no SKUs needs no query and is LOADED at once.
        if (availableInAppProductIds.isEmpty()) {
            setState(SynchronizationState.LOADED, failureReason = null)
            return
        }

        // Start and end tracking share the configuration id and one random batchId so they can be
        // paired; the end call reports elapsed milliseconds, e.g. started at 2000 and answered at
        // 2300 gives 300.
        val tracker = distantIapPerformanceTrackingManager
        val trackerId = configuration.id
        val requestStartTime = timeManager.now()
        val batchId = UUID.randomUUID().toString()
        tracker.trackEventWithList(trackerId, batchId, availableInAppProductIds.toList())
        inAppProductDetailsProvider.queryInAppProductDetails(
            toInAppProductIds(availableInAppProductIds),
            object : InAppProductDetailsProvider.QueryInAppProductDetailsCallback {
                override fun onFailed() {
                    tracker.trackEventWithValue(
                        trackerId,
                        batchId,
                        "",
                        timeManager.now() - requestStartTime,
                    )
                    // A failed query abandons the whole run: IDLE with IN_APP_PURCHASES as the
                    // reason, so getSynchronizer keeps returning null.
                    setState(
                        nextState = SynchronizationState.IDLE,
                        failureReason = Listener.PlacementLayerRequestFailedReason.IN_APP_PURCHASES,
                    )
                }

                override fun onSucceeded() {
                    tracker.trackEvent(trackerId, batchId, timeManager.now() - requestStartTime)
                    setState(SynchronizationState.LOADED, failureReason = null)
                }
            })
    }

    private fun toInAppProductIds(ids: Set<String>): List<InAppProductId> {
        return ids.map { InAppProductId(it) }
    }

    override fun addListener(listener: SynchronizationController.FailureListener) {
        if (listeners.contains(listener)) {
            return
        }
        listeners.add(listener)
    }

    override fun removeListener(listener: SynchronizationController.FailureListener) {
        listeners.remove(listener)
    }

    /**
     * Returns null during a download or billing wait even if a file is present.
     */
    override fun getSynchronizer(): DynamicConfiguration? {
        val isNotLoaded = getStatus() != SynchronizationController.SyncStatus.SYNCHRONIZED
        if (isNotLoaded) {
            return null
        }
        return dynamicConfigurationSynchronizationStorageFile.getCurrentConfiguration()
    }

    /**
     * Only IDLE and LOADED start a run; restarting from LOADED reports SYNCHRONIZED as the
     * previous status to listeners.
     */
    override fun requestSync(from: SynchronizationController.SyncTrigger) {
        val shouldPostTask: Boolean = when (state) {
            SynchronizationState.IDLE,
            SynchronizationState.LOADED -> true
            SynchronizationState.SYNCHRONIZING,
            SynchronizationState.LOADING_WAITING_ONLY_BILLING_INITIALIZATION -> false
        }

        if (!shouldPostTask) {
            // A synchronization is already running: ignore this new one
            return
        }

        // Set before posting, so a second requestSync arriving before the worker task runs is
        // ignored.
        setState(SynchronizationState.SYNCHRONIZING, failureReason = null)

        // Every duration later logged for this run is measured from this queue time and logged
        // under this synchronizationId.
        val synchronizationTaskQueueTime = timeManager.now()
        val synchronizationId = UUID.randomUUID().toString()
        synchronizationPerformanceTrackingManager.logEvent(synchronizationId)
        workerThreadPost.post({
            runSynchronizationTask(from, synchronizationId, synchronizationTaskQueueTime)
        })
    }

    private fun shouldSynchronize(from: SynchronizationController.SyncTrigger): Boolean {
        // The debug flag forces a download even without a network and whatever the trigger.
        val shouldOnlyUpdateOnAppStart = debugManager.getDebugParams().isForceServerSynchronization
        if (shouldOnlyUpdateOnAppStart) {
            return true
        }

        if (!networkManager.isAvailable()) {
            return false
        }

        // Application calls download only when the last recorded synchronization is old enough;
        // retry clicks and onboarding completion always download when the network is available.
        return when (from) {
            SynchronizationController.SyncTrigger.APPLICATION_SYNCHRONIZATION_CALL -> isSynchronizationDue()
            SynchronizationController.SyncTrigger.RETRY_BUTTON_CLICKED,
            SynchronizationController.SyncTrigger.ON_BOARDING_MARKED_COMPLETED -> true
        }
    }

    /**
     * Setting the current state again is a no-op and notifies nobody. previousStatus is read
     * before the change, so LOADED to SYNCHRONIZING notifies each listener with SYNCHRONIZED and a
     * null reason; success to LOADED also carries a null reason.
     */
    private fun setState(
        nextState: SynchronizationState,
        failureReason: Listener.PlacementLayerRequestFailedReason?,
    ) {
        if (state == nextState) {
            return
        }

        val previousStatus = getStatus()
        state = nextState

        // Entering the billing wait is silent because getStatus still reports SYNCHRONIZING, so
        // the public status does not change.
        val shouldNotifyListeners = nextState != SynchronizationState.LOADING_WAITING_ONLY_BILLING_INITIALIZATION
        if (!shouldNotifyListeners) {
            return
        }
        for (listener in listeners) {
            listener.onRequestFailed(previousStatus, failureReason)
        }
    }

    companion object {
        private val minDelayBetweenSynchronizations = DynamicScreen.MIN_DELAY_BETWEEN_TWO_SYNCHRONIZATION_TRIGGER
    }

    /**
     * The stored file is checked first, so an outdated configuration is cleared before deciding
     * whether to download. The finally block posts onConfigurationLoaded, taking state out of
     * SYNCHRONIZING, even when a parsing exception escapes.
     */
    private fun runSynchronizationTask(
        from: SynchronizationController.SyncTrigger,
        synchronizationId: String,
        synchronizationTaskQueueTime: Long,
    ) {
        try {
            checkStoredConfiguration()

            if (shouldSynchronize(from)) {
                onSynchronizationFinished(synchronizationId, synchronizationTaskQueueTime)
            } else {
                reportDecodingFailure(synchronizationId, synchronizationTaskQueueTime)
            }
        } finally {
            mainThreadPost.post {
                onConfigurationLoaded(synchronizationId, synchronizationTaskQueueTime)
            }
        }
    }

    private fun onSynchronizationFinished(
        synchronizationId: String, synchronizationTaskQueueTime: Long,
    ) {
        synchronizeWithServer(synchronizationId, synchronizationTaskQueueTime)
        // Written only after synchronizeWithServer returns, including its early returns for a
        // debug screen or forced failure; if it throws, the timestamp is not updated.
        dynamicConfigurationSynchronizationStorage.setLatestTimestamp(timeManager.now())
    }


    /**
     * Keeps the file only if it loads and matches the app manifest on both
     * requirements/capabilities and placement keys; a loaded but outdated file is cleared, and
     * every case that does not keep the file resets the storage.
     */
    private fun checkStoredConfiguration() {
        when (val storedConfiguration = dynamicConfigurationSynchronizationStorageFile.loadConfiguration()) {
            is DynamicConfigurationSynchronizationStorageFile.SynchronizationResult.Failure -> Unit

            is DynamicConfigurationSynchronizationStorageFile.SynchronizationResult.Success -> {
                val synchronizationRequest = getSynchronizationRequest()
                val currentConfiguration = getProductSets(storedConfiguration.dynamicConfiguration)
                val shouldClearFile =
                    !RequirementsCapabilitiesMatcher.matches(synchronizationRequest, currentConfiguration) ||
                            !areProductIdsUpToDate(storedConfiguration.dynamicConfiguration)
                if (!shouldClearFile) {
                    // File is up to date
                    return
                }

                dynamicConfigurationSynchronizationStorageFile.clear()
            }
        }

        // Stored configuration could not be loaded or is outdated
        dynamicConfigurationSynchronizationStorage.reset()
    }

    /**
     * The requirement lists of all placements are flattened into one set and paired with the
     * manifest capabilities.
     */
    private fun getSynchronizationRequest(): RequirementsCapabilities {
        val appManifest = appManifestManager.createManifest()
        return RequirementsCapabilities(
            appManifest.placementKeyToRequirements.values.toList().flatten().toSet(),
            appManifest.capabilities,
        )
    }

    /**
     * Check whether synchronization is due
     */
    private fun isSynchronizationDue(): Boolean {
        // abs makes a future timestamp count like a past one. For example, last 1000, now 5000 and
        // adjusted delay 3000 give 4000 > 3000, so it is due; a difference exactly equal to the
        // delay is not.
        return abs(dynamicConfigurationSynchronizationStorage.getLatestTimestamp() - timeManager.now()) >
                debugManager.adjustTime(minDelayBetweenSynchronizations)
    }

    /**
     * Check that PageContainer requested from app manifest are the same that the ones cached
     */
    private fun areProductIdsUpToDate(dynamicConfiguration: DynamicConfiguration): Boolean {
        // Only placement keys are compared here; requirements and capabilities are compared by
        // RequirementsCapabilitiesMatcher in checkStoredConfiguration.
        val requestedList = appManifestManager.createManifest().placementKeyToRequirements.keys.toList()
        val downloadedList = dynamicConfiguration.navigationPack.placementKeyToNavigationGraph.keys.toList()
        return ListComparisons.equal(requestedList, downloadedList)
    }

    /**
     * Download the configuration from the server into the storage file,
     * unless a debug screen is set or the synchronization is forced to fail.
     */
    private fun synchronizeWithServer(synchronizationId: String, synchronizationTaskQueueTime: Long) {
        if (debugManager.getDebugParams().debugScreen != null) {
            // Current configuration is a debug page, not to be overwritten
            reportDecodingFailure(synchronizationId, synchronizationTaskQueueTime)
            return
        }

        // The clear comes before the forced-failure check, so that path ends with the file cleared
        // and nothing downloaded.
        dynamicConfigurationSynchronizationStorageFile.clear()

        if (debugManager.getDebugParams().isForceServerSynchronizationToFail) {
            return
        }

        // The zip file goes to dynamicConfigurationSynchronizationApi and is then unzipped; a
        // false result logs fetch_failed with an empty message and the time since queueing, while
        // true goes on to the decoding check.
        val writableFile = dynamicConfigurationSynchronizationStorageFile.getZipFile()
        dynamicConfigurationSynchronizationApi.accept(writableFile)
        val isIdentical = !dynamicConfigurationSynchronizationStorageFile.unzipConfiguration()
        if (isIdentical) {
            // Nothing else to do
            synchronizationPerformanceTrackingManager.logEvent(
                synchronizationId,
                "fetch_failed",
                "",
                timeManager.now() - synchronizationTaskQueueTime,
            )
            return
        }

        reportDecodingFailure(synchronizationId, synchronizationTaskQueueTime)
    }

    /**
     * Success is silent. Failure logs "decoding_failed" with the message, or "" if there is none.
     * Only DynamicConfigurationParsingException is rethrown, on the worker thread; the main-thread
     * post in runSynchronizationTask still follows.
     */
    private fun reportDecodingFailure(synchronizationId: String, synchronizationTaskQueueTime: Long) {
        val configuration = dynamicConfigurationSynchronizationStorageFile.loadConfiguration()
        when (configuration) {
            is DynamicConfigurationSynchronizationStorageFile.SynchronizationResult.Success -> Unit
            is DynamicConfigurationSynchronizationStorageFile.SynchronizationResult.Failure -> {
                synchronizationPerformanceTrackingManager.logEvent(
                    synchronizationId,
                    "decoding_failed",
                    configuration.exception.message ?: "",
                    timeManager.now() - synchronizationTaskQueueTime,
                )

                if (configuration.exception is DynamicConfigurationSynchronizationStorageFile.DynamicConfigurationParsingException) {
                    throw configuration.exception
                }
            }
        }
    }

    /**
     * Capabilities start with every placement key and add each graph's capabilities; requirements
     * are the union over graphs. For example, a requiring r1 with capability c1 and b requiring r1
     * and r2 give requirements {r1, r2} and capabilities {a, b, c1}.
     */
    private fun getProductSets(dynamicConfiguration: DynamicConfiguration): RequirementsCapabilities {
        val productSetsSet = mutableSetOf<String>()
        val requestedCapabilities = mutableSetOf<String>()

        requestedCapabilities.addAll(dynamicConfiguration.navigationPack.placementKeyToNavigationGraph.keys)
        dynamicConfiguration.navigationPack.placementKeyToNavigationGraph.keys.forEach { configurationKey ->
            val pageContainer = dynamicConfiguration.navigationPack.placementKeyToNavigationGraph.getValue(configurationKey)
            val requirementList = pageContainer.requirements
            val capabilitiesInCurrentConfiguration = pageContainer.capabilities
            productSetsSet += requirementList
            requestedCapabilities += capabilitiesInCurrentConfiguration
        }

        return RequirementsCapabilities(productSetsSet, requestedCapabilities)
    }

    /**
     * No configuration ends in IDLE with NO_CONFIGURATION; otherwise the load time is logged under
     * the configuration id and product details load now or after billing initializes.
     */
    private fun onConfigurationLoaded(synchronizationId: String, synchronizationTaskQueueTime: Long) {
        val dynamicConfiguration = dynamicConfigurationSynchronizationStorageFile.getCurrentConfiguration()
        val nextState: SynchronizationState
        val failureReason: Listener.PlacementLayerRequestFailedReason?

        if (dynamicConfiguration == null) {
            nextState = SynchronizationState.IDLE
            failureReason = Listener.PlacementLayerRequestFailedReason.NO_CONFIGURATION

        } else {
            synchronizationPerformanceTrackingManager.logEvent(
                synchronizationId,
                dynamicConfiguration.id,
                timeManager.now() - synchronizationTaskQueueTime,
            )

            val isInitialized = billingDelegate.initialization.isInitialized
            if (isInitialized) {
                loadInAppProductDetails()
                // loadInAppProductDetails sets the final state itself, so the shared setState
                // below is skipped.
                return
            }

            billingDelegate.addListener(createBillingListener())
            nextState = SynchronizationState.LOADING_WAITING_ONLY_BILLING_INITIALIZATION
            failureReason = null
        }

        setState(nextState, failureReason)
    }

}
