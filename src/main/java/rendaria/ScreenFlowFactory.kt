package rendaria

import android.app.Application

internal class ScreenFlowFactory {

    /**
     * The context is cast to Application, so a context of any other type throws ClassCastException
     * here.
     */
    fun create(): LayerNavigationFlowManager =
        NavigationFlowTracker(
            context = dynamicScreen.context as Application,
            listener = dynamicScreen.listener,
            timeManager = dynamicScreen.timeManager,
            consentManager = dynamicScreen.consentManager
        )
}
