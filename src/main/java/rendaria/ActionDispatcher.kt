/*
 * Forwards each action to every registered listener and passes open requests to the launcher
 * supplied at construction. Listeners are kept in a copy-on-write list, so they can be registered
 * or removed while an action is being dispatched.
 */
package rendaria

import android.app.Activity
import com.ralvalor.android.sdk.dynamic_screen.action.Action
import com.ralvalor.android.sdk.dynamic_screen.page_container.PageContainerManager.CloseActionBehaviour
import rendaria.PageContainerNavigator.ActionListener
import rendaria.PageContainerNavigator.ActionLocation
import java.util.concurrent.CopyOnWriteArrayList

internal class ActionDispatcher(
    private val addOn: PlacementLauncher
) : PageContainerNavigator {
    private val listeners = CopyOnWriteArrayList<ActionListener>()

    override fun performAction(action: Action, actionLocation: ActionLocation) {
        // Iteration runs over a snapshot, so a listener added or removed inside onAction only
        // affects later actions, not the current pass.
        listeners.forEach { it.onAction(action, actionLocation) }
    }

    override fun addActionListener(listener: ActionListener) {
        // A listener that is already registered is ignored, so each listener gets at most one
        // callback per action.
        if (listener in listeners) return

        listeners.add(listener)
    }

    override fun removeActionListener(listener: ActionListener) {
        listeners.remove(listener)
    }

    override fun open(
        activity: Activity,
        placementRequest: PlacementRequest,
        closeActionBehaviour: CloseActionBehaviour
    ) {
        // Opening does not notify listeners. It only forwards the three arguments to the injected
        // launcher.
        addOn.launch(
            activity = activity,
            placementRequest = placementRequest,
            closeActionBehaviour = closeActionBehaviour
        )
    }

    fun interface PlacementLauncher {
        fun launch(
            activity: Activity,
            placementRequest: PlacementRequest,
            closeActionBehaviour: CloseActionBehaviour
        )
    }
}
