/*
 * Drives the page container screen by combining the configuration synchronization status and the
 * current layer navigation flow into one PageContainerState. Listeners for both are built once at
 * construction, registered in onStart and unregistered in onStop, so listener-driven view updates
 * happen only between those calls. Each listener callback compares a state derived from its
 * argument with the state derived from the managers' current values, and calls showState only when
 * they differ. Lifecycle and back events are forwarded to Listener with the placement request
 * wrapped in AllLayersData. Retry releases the session before requesting a new sync.
 */
package com.ralvalor.android.sdk.dynamic_screen.internal.page_container_activity

import android.app.Activity
import com.ralvalor.android.sdk.dynamic_screen.internal.page_container_activity.PageContainerActivityContract.PageContainerActivityCallbacks
import com.ralvalor.android.sdk.dynamic_screen.internal.page_container_activity.PageContainerActivityContract.PageContainerState
import com.ralvalor.android.sdk.dynamic_screen.internal.page_container_activity.PageContainerActivityContract.PageContainerView2
import com.ralvalor.android.sdk.dynamic_screen.main.Listener
import com.ralvalor.android.sdk.dynamic_screen.page_container.PageContainerManager
import com.ralvalor.android.sdk.dynamic_screen.page_container_custom_ui.PageContainerCustomUi
import rendaria.SynchronizationController
import rendaria.SynchronizationController.FailureListener
import rendaria.SynchronizationController.SyncStatus
import rendaria.SynchronizationController.SyncTrigger
import rendaria.DynamicScreenSession
import rendaria.LayerNavigationFlow
import rendaria.LayerNavigationFlowManager
import rendaria.LayerNavigationFlowManager.LayerNavigationFlowListener
import rendaria.PermissionHelper
import rendaria.PlacementRequest

/**
 * The presenter that implements the logic behind the page container screen. It reacts to the user
 * interactions with the view and to the configuration synchronization and navigation flow changes.
 */
internal class PageContainerPresenter(
    private val screen: PageContainerView2,
    private val dynamicConfigurationSynchronizationManager: SynchronizationController,
    private val extra: Extra,
    private val layerNavigationFlowManager: LayerNavigationFlowManager,
    private val layerPlacementManager: DynamicScreenSession,
    private val listener: Listener,
    private val permissionManager: PermissionHelper,
    private val pageContainerCustomUi: PageContainerCustomUi,
) : PageContainerActivityCallbacks {
    //region Helpers
    data class Extra(
        val placementRequest: PlacementRequest,
        val pageContainerUuid: String?,
        val closeActionBehaviour: PageContainerManager.CloseActionBehaviour,
    )
    //endregion

    //region Variables
    private val statusListener: FailureListener = createStatusListener()
    /**
     * Both listeners are created once, so the instances passed to addListener in onStart are the
     * same ones removed in onStop.
     */
    private val navigationListener: LayerNavigationFlowListener = createNavigationListener()
    //endregion

    //region Lifecycle
    override fun onStart(isLatticeExecutedToHandleRequest: Boolean) {
        dynamicConfigurationSynchronizationManager.addListener(statusListener)
        layerNavigationFlowManager.addListener(navigationListener)
        screen.setCustomUi(pageContainerCustomUi)

        /**
         * Shows the state resolved from the current status and flow right away, rather than
         * waiting for a listener callback.
         */
        refreshView()
    }

    override fun onStop() {
        dynamicConfigurationSynchronizationManager.removeListener(statusListener)
        layerNavigationFlowManager.removeListener(navigationListener)
    }

    override fun onResume(activity: Activity) {
        // A null pageContainerUuid is passed as an empty string via orEmpty, here and in onPause
        // and onBackPressed.
        listener.onScreenResumed(
            allLayersData = createAllLayersData(),
            pageContainerUuid = extra.pageContainerUuid.orEmpty(),
            activity = activity,
        )

        // A non-null current flow switches the loading indicator off on every resume. Otherwise
        // the loading state is left as it was.
        val isExecutingLatticeToHandleRequest =
            (layerNavigationFlowManager.currentFlow != null)
        if (isExecutingLatticeToHandleRequest) {
            screen.setLoading(false)
        }
    }

    override fun onPause(activity: Activity) {
        listener.onScreenPaused(
            allLayersData = createAllLayersData(),
            pageContainerUuid = extra.pageContainerUuid.orEmpty(),
            activity = activity,
        )
    }
    //endregion

    //region Callbacks
    override fun onBackPressed() {
        listener.onBackPressed(
            allLayersData = createAllLayersData(),
            placementKey = extra.placementRequest.placementKey,
            pageContainerUuid = extra.pageContainerUuid.orEmpty(),
        )
        // Notifies the listener first, then lets the screen apply the configured close behaviour.
        screen.handleCloseAction(extra.closeActionBehaviour)
    }

    override fun onRequestPermissionsResult(
        activity: Activity,
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray,
    ) {
        permissionManager.onRequestPermissionsResult(activity, requestCode, permissions, grantResults)
    }
    //endregion

    //region Helpers
    private fun createAllLayersData(): Listener.AllLayersData {
        return Listener.AllLayersData(
            placementRequest = extra.placementRequest,
        )
    }

    // region listeners creation
    private fun createStatusListener(): FailureListener {
        return object : FailureListener {
            override fun onRequestFailed(
                previousStatus: SyncStatus,
                reason: Listener.PlacementLayerRequestFailedReason?,
            ) {
                // Compares the state the previous status gives against the one from the current
                // status, using the same flow. For example, previous SYNCHRONIZING gives
                // Synchronizing and current IDLE gives Idle, so the view is redrawn. SYNCHRONIZING
                // to SYNCHRONIZED with no flow stays Synchronizing, and nothing is redrawn.
                val oldState = resolveState(status = previousStatus)
                val newState = resolveState()
                if (oldState != newState) {
                    updateView()
                }
            }
        }
    }

    private fun createNavigationListener(): LayerNavigationFlowListener {
        return object : LayerNavigationFlowListener {
            override fun onFlowChanged(flow: LayerNavigationFlow?) {
                // Builds one state from the flow passed to the callback and one from the manager's
                // current flow, both under the current status, and redraws only when they differ.
                // The flow only matters while the status is SYNCHRONIZED.
                val oldState = resolveState(flow = flow)
                val newState = resolveState()
                if (oldState != newState) {
                    updateView()
                }
            }
        }
    }
    //endregion

    private fun resolveState(
        status: SyncStatus = dynamicConfigurationSynchronizationManager.status,
        flow: LayerNavigationFlow? = layerNavigationFlowManager.currentFlow
    ): PageContainerState {
        // Used as an expression without else, so the when must cover every SyncStatus. Only
        // SYNCHRONIZED looks at the flow.
        return when (status) {
            SyncStatus.IDLE -> {
                PageContainerState.Idle
            }
            SyncStatus.SYNCHRONIZING -> {
                PageContainerState.Synchronizing
            }
            SyncStatus.SYNCHRONIZED -> {
                // A finished sync without a navigation flow is still shown as Synchronizing, so
                // Loaded always carries a flow.
                if (flow == null) {
                    PageContainerState.Synchronizing
                } else {
                    // An explicit pageContainerUuid wins; without it, the page container is looked
                    // up by the placement key. Both lookups require synchronizer to be non-null
                    // once the status is SYNCHRONIZED, since !! throws a NullPointerException
                    // otherwise.
                    val pageContainer = if (extra.pageContainerUuid != null) {
                        dynamicConfigurationSynchronizationManager.synchronizer!!.getPageContainer(extra.pageContainerUuid)
                    } else {
                        dynamicConfigurationSynchronizationManager.synchronizer!!.getPageContainerForPlacement(extra.placementRequest.placementKey)
                    }
                    PageContainerState.Loaded(
                        placementRequest = extra.placementRequest,
                        layerNavigationFlow = flow,
                        pageContainer = pageContainer,
                    )
                }
            }
        }
    }
    //endregion

    //region Helpers
    private fun updateView() {
        // Always resolves from the managers' current status and flow, never from listener
        // arguments.
        screen.showState(resolveState())
    }

    private fun refreshView() {
        updateView()
    }

    //endregion

    override fun onRetryClicked() {
        // Releases the session first, then requests a new sync tagged with the retry-button
        // trigger.
        layerPlacementManager.release()
        dynamicConfigurationSynchronizationManager.requestSync(SyncTrigger.RETRY_BUTTON_CLICKED)
    }
}
