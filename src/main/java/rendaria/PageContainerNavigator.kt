package rendaria

import android.app.Activity
import com.ralvalor.android.sdk.dynamic_screen.action.Action
import com.ralvalor.android.sdk.dynamic_screen.page_container.PageContainerManager

/**
 * Opens placements in page containers and handles the actions performed in them.
 */
internal interface PageContainerNavigator {

    /**
     * Identifies which page of which container produced an action, so listeners can react
     * differently to the same action.
     */
    enum class ActionLocation {
        HORIZONTAL_MULTI_PAGE_CONTAINER_STATIC_PAGE,
        HORIZONTAL_MULTI_PAGE_CONTAINER_MOVING_PAGE,
        HORIZONTAL_MULTI_PAGE_CONTAINER_FOREGROUND_PAGE,
        HORIZONTAL_MULTI_PAGE_CONTAINER_BACKGROUND_PAGE,
        SINGLE_PAGE_CONTAINER_PAGE
    }

    fun open(
        activity: Activity,
        placementRequest: PlacementRequest,
        closeActionBehaviour: PageContainerManager.CloseActionBehaviour
    )

    fun performAction(action: Action, location: ActionLocation)

    fun addActionListener(listener: ActionListener)

    fun removeActionListener(listener: ActionListener)

    /**
     * Notified of actions and the location they come from.
     */
    abstract class ActionListener {
        open fun onAction(action: Action, actionLocation: ActionLocation) {}
    }
}
