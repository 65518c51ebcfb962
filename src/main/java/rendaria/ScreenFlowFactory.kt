/*
 * Creates the navigation flow tracker from SDK-wide objects. The cast throws ClassCastException
 * unless DynamicScreen2.context is an Application.
 */
package rendaria

import android.app.Application

internal class ScreenFlowFactory {

    fun create(): LayerNavigationFlowManager =
        NavigationFlowTracker(
            application = DynamicScreen2.context as Application,
            listener = DynamicScreen2.listener,
            timeManager = DynamicScreen2.networkMonitor,
            uuidManager = DynamicScreen2.consentManager
        )
}
