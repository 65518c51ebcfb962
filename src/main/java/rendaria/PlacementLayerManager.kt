/*
 * Tracks one placement request at a time and reports its lifecycle to the Listener. findScreen
 * stores a new PlacementRequest, whose key a system property may override, and reports it as
 * requested. Success or failure is later reported either when a PageContainerActivity is freshly
 * created while the synchronization status is already SYNCHRONIZED, or when the synchronization
 * failure listener fires. On success it starts a navigation flow from the synchronized navigation
 * pack. reset must run before any of these callbacks exist, and the stored placement is dropped
 * whenever the navigation flow becomes null.
 */
package rendaria

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.ralvalor.android.sdk.dynamic_screen.internal.page_container_activity.PageContainerActivity
import com.ralvalor.android.sdk.dynamic_screen.main.Listener

internal class PlacementLayerManager(
    private val application: Application,
    private val dynamicConfigurationSynchronizationManager: SynchronizationController,
    private val layerNavigationFlowManager: LayerNavigationFlowManager,
    private val listener: Listener,
    private val uuidManager: KeyProvider,
    private val timeManager: Clock
) : DynamicScreenSession {

    /**
     * Guards reset so that the activity, sync and flow listeners are registered only once per
     * instance.
     */
    private var started = false
    /**
     * Holds the last requested placement, which is null before any request and after the
     * navigation flow ends, and every callback ignores events while it is null.
     */
    private var currentPlacement: PlacementRequest? = null

    override fun getScreen(): PlacementRequest? = currentPlacement

    /**
     * Reports a retry click for the current placement with the time elapsed since it was
     * requested, and throws IllegalStateException if there is no current placement.
     */
    override fun release() {
        val requestedPlacement = screen
            ?: throw IllegalStateException("No placement has been requested. See requestPlacement()")
        val duration = timeManager.now() - requestedPlacement.timestamp

        listener.onPlacementLayerRetryButtonClicked(
            Listener.AllLayersData(requestedPlacement),
            Listener.PlacementLayer(duration)
        )
    }

    /**
     * A non-empty property value replaces the caller's key, so a request for "home" becomes "x"
     * when the property holds "x", and stays "home" when the property is null or empty.
     */
    private fun resolvePlacementKey(placementKey: String): String {
        val placementKeyFromSystem = SystemPropertiesReader.getProperty(
            "debug.mwm_dynamic_screen_overriding_placement_key"
        )
        return if (!placementKeyFromSystem.isNullOrEmpty()) {
            placementKeyFromSystem
        } else {
            placementKey
        }
    }

    override fun reset() {
        if (started) return

        started = true

        application.registerActivityLifecycleCallbacks(createActivityLifecycleCallbacks())
        dynamicConfigurationSynchronizationManager.addListener(createSyncStatusListener())
        layerNavigationFlowManager.addListener(createLayerNavigationListener())
    }

    /**
     * Replaces any earlier placement with a fresh key from uuidManager and the current time as its
     * start, and the requested event always reports a duration of 0.
     */
    override fun findScreen(placementKey: String): PlacementRequest {
        val resolvedPlacementKey = resolvePlacementKey(placementKey)

        val newPlacement = PlacementRequest(
            requestId = uuidManager.key,
            placementKey = resolvedPlacementKey,
            timestamp = timeManager.now()
        )
        currentPlacement = newPlacement

        listener.onPlacementLayerPlacementRequested(
            Listener.AllLayersData(newPlacement),
            Listener.PlacementLayer(0L)
        )

        return newPlacement
    }

    private fun createActivityLifecycleCallbacks(): Application.ActivityLifecycleCallbacks {
        return object : Application.ActivityLifecycleCallbacks {
            override fun onActivityPaused(activity: Activity) {
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                if (activity !is PageContainerActivity) return

                // Only freshly created activities are reported, not restored ones
                if (savedInstanceState == null) {
                    // While a navigation flow is active, creating an activity reports nothing.
                    if (layerNavigationFlowManager.currentFlow != null) return

                    val placement = currentPlacement ?: return

                    // Only SYNCHRONIZED reports an outcome from this callback, while IDLE and
                    // SYNCHRONIZING leave the placement pending.
                    when (dynamicConfigurationSynchronizationManager.status) {
                        SynchronizationController.SyncStatus.IDLE -> {
                            // Nothing to do
                        }
                        SynchronizationController.SyncStatus.SYNCHRONIZING -> {
                            // Nothing to do
                        }
                        SynchronizationController.SyncStatus.SYNCHRONIZED -> {
                            notifyPlacementRequestSucceeded(placement)
                        }
                    }
                }
            }

            override fun onActivityStarted(activity: Activity) {
            }

            override fun onActivityStopped(activity: Activity) {
            }

            override fun onActivityDestroyed(activity: Activity) {
            }

            override fun onActivitySaveInstanceState(
                activity: Activity,
                outState: Bundle
            ) {
            }

            override fun onActivityResumed(activity: Activity) {
            }
        }
    }

    private fun createSyncStatusListener(): SynchronizationController.FailureListener {
        return object : SynchronizationController.FailureListener {
            /**
             * The outcome depends on the controller's current status, not on previousStatus: IDLE
             * reports a failure whose reason defaults to OTHER when null, SYNCHRONIZED reports
             * success, and SYNCHRONIZING waits.
             */
            override fun onRequestFailed(
                previousStatus: SynchronizationController.SyncStatus,
                reason: Listener.PlacementLayerRequestFailedReason?
            ) {
                val placement = currentPlacement ?: return

                when (dynamicConfigurationSynchronizationManager.status) {
                    SynchronizationController.SyncStatus.IDLE -> {
                        notifyPlacementRequestFailed(
                            placementRequest = placement,
                            reason = reason ?: Listener.PlacementLayerRequestFailedReason.OTHER
                        )
                    }
                    SynchronizationController.SyncStatus.SYNCHRONIZING -> {
                        // Nothing to do
                    }
                    SynchronizationController.SyncStatus.SYNCHRONIZED -> {
                        notifyPlacementRequestSucceeded(placement)
                    }
                }
            }
        }
    }

    private fun createLayerNavigationListener(
    ): LayerNavigationFlowManager.LayerNavigationFlowListener {
        return object : LayerNavigationFlowManager.LayerNavigationFlowListener {
            /**
             * The flow argument is ignored in favour of the manager's currentFlow, and once that
             * is null the placement is dropped, so later activity or sync events report nothing
             * for it.
             */
            override fun onFlowChanged(flow: LayerNavigationFlow?) {
                if (layerNavigationFlowManager.currentFlow == null) {
                    currentPlacement = null
                }
            }
        }
    }

    private fun notifyPlacementRequestFailed(
        placementRequest: PlacementRequest,
        reason: Listener.PlacementLayerRequestFailedReason
    ) {
        // Duration is measured from the time findScreen stored the request, so a now() of 1500
        // against a timestamp of 1000 gives 500.
        val duration = timeManager.now() - placementRequest.timestamp
        listener.onPlacementLayerRequestFailed(
            Listener.AllLayersData(placementRequest),
            Listener.PlacementLayer(duration),
            reason
        )
    }

    private fun notifyPlacementRequestSucceeded(placementRequest: PlacementRequest) {
        val duration = timeManager.now() - placementRequest.timestamp
        // A flow that is already running when success arrives is reported as a failure with reason
        // OTHER, and no second flow is started.
        if (layerNavigationFlowManager.currentFlow != null) {
            notifyPlacementRequestFailed(
                placementRequest,
                Listener.PlacementLayerRequestFailedReason.OTHER
            )
            return
        }

        // The !! throws NullPointerException if the controller has no synchronizer at this point.
        val synchronizer = dynamicConfigurationSynchronizationManager.synchronizer!!

        // Success is reported before the lookup below, so the listener receives it even if that
        // lookup throws.
        listener.onPlacementLayerRequestSucceeded(
            Listener.AllLayersData(placementRequest),
            Listener.PlacementLayer(duration)
        )

        val navPackInstance = synchronizer.navigationPack
        // getValue throws NoSuchElementException when the navigation pack has no graph for the
        // resolved placement key.
        val placement = navPackInstance.placementKeyToNavigationGraph.getValue(
            placementRequest.placementKey
        )
        layerNavigationFlowManager.startNavigationFlow(
            placementRequest,
            navPackInstance.navigationPackId,
            placement.uuid,
            synchronizer.getPageContainer(placement.rootPageContainerUuid)
        )
    }
}
