package rendaria

import com.ralvalor.android.sdk.dynamic_screen.action.Action

/**
 * Class responsible for installing the actions.
 */
fun interface ActionInstaller {
    /**
     * Data class containing information required to install the action
     */
    data class InstallationContext(val pageContainerId: String, val pageId: String)

    /**
     * Install the action
     */
    fun installAction(action: Action, installationContext: InstallationContext)
}
