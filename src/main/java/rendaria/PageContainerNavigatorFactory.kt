/*
 * Builds the PageContainerNavigator as an ActionDispatcher whose placement launcher starts
 * PageContainerActivity, and creates a new launcher for each navigator.
 */
package rendaria

import android.app.Activity
import com.ralvalor.android.sdk.dynamic_screen.internal.page_container_activity.PageContainerActivity
import com.ralvalor.android.sdk.dynamic_screen.page_container.PageContainerManager

internal class PageContainerNavigatorFactory {

    private fun createActivityLauncher(): ActivityLauncher {
        return ActivityLauncher()
    }

    fun createNavigator(): PageContainerNavigator {
        return ActionDispatcher(createActivityLauncher())
    }

    private class ActivityLauncher : ActionDispatcher.PlacementLauncher {
        override fun launch(
            activity: Activity,
            placementRequest: PlacementRequest,
            closeActionBehaviour: PageContainerManager.CloseActionBehaviour
        ) {
            // The activity, request and close behaviour are passed to the activity start
            // unchanged.
            PageContainerActivity.start(activity, placementRequest, closeActionBehaviour)
        }
    }
}
