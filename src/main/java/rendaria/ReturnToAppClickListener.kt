/*
 * Handles a click on a view bound to a ReturnToAppAction. It sets RETURN_TO_APP_BUTTON_CLICKED as
 * the action's reason, builds a fresh context through the installer, reports the click to the
 * installer's listener with its placement request and page container uuid, and then executes the
 * action.
 */
package rendaria

import android.view.View
import com.ralvalor.android.sdk.dynamic_screen.action.ReturnToAppAction
import com.ralvalor.android.sdk.dynamic_screen.main.Listener

internal class ReturnToAppClickListener(
    private val action: ReturnToAppAction,
    private val installer: ActionInstaller2,
    private val installationContext: ActionInstaller.InstallationContext
) : ThrottledClickListener() {

    override fun onThrottledClick(view: View) {
        action.returnToAppReason = Listener.ReturnToAppReason.RETURN_TO_APP_BUTTON_CLICKED
        val executionContext: ActionExecutor.ExecutionContext =
            installer.createExecutionContext(installationContext)
        installer.listener.onReturnToAppButtonClicked(
            Listener.AllLayersData(installer.placementRequest),
            installer.pageContainerUuid
        )

        installer.actionExecutor.execute(action, executionContext)
    }
}
