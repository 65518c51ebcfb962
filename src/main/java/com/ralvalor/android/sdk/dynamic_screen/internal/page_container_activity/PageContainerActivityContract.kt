/*
 * Defines the contract between the page container screen and its presenter. The view side renders
 * a PageContainerState and applies the custom UI and close behaviour. The callbacks side receives
 * lifecycle, back, permission and retry events from the activity. The presenter implements the
 * callbacks and drives the view through showState.
 */
package com.ralvalor.android.sdk.dynamic_screen.internal.page_container_activity

import android.app.Activity
import com.ralvalor.android.sdk.dynamic_screen.page_container.PageContainerManager
import com.ralvalor.android.sdk.dynamic_screen.page_container_custom_ui.PageContainerCustomUi
import rendaria.DynamicConfiguration
import rendaria.LayerNavigationFlow
import rendaria.PlacementRequest

internal interface PageContainerActivityContract {

    /**
     * The three states the view can show. Loaded is the only one carrying data, and Synchronizing
     * also covers a finished sync that has no navigation flow yet.
     */
    sealed class PageContainerState {
        object Idle : PageContainerState()
        object Synchronizing : PageContainerState()
        data class Loaded(
            val placementRequest: PlacementRequest,
            val layerNavigationFlow: LayerNavigationFlow,
            val pageContainer: DynamicConfiguration.PageContainer,
        ) : PageContainerState()
    }

    interface PageContainerView2 {
        /**
         * Prepare the screen to render the specified [pageContainerCustomUi].
         */
        fun setCustomUi(pageContainerCustomUi: PageContainerCustomUi)
        fun setLoading(isLatticeExecutedToHandleRequest: Boolean)
        fun handleCloseAction(closeActionBehaviour: PageContainerManager.CloseActionBehaviour): Boolean

        /**
         * Called with a freshly resolved state each time the presenter decides the screen should
         * change.
         */
        fun showState(state: PageContainerState)
    }

    interface PageContainerActivityCallbacks {
        /**
         * Notifies that the screen has been started, and so it can now interact with the
         * [PageContainerView2].
         */
        fun onStart(isLatticeExecutedToHandleRequest: Boolean)
        fun onStop()
        fun onResume(activity: Activity)
        fun onBackPressed()
        fun onPause(activity: Activity)
        fun onRequestPermissionsResult(
            activity: Activity,
            requestCode: Int,
            permissions: Array<String>,
            grantResults: IntArray,
        )

        fun onRetryClicked()
    }
}
