package rendaria

import android.app.Application

internal class PlacementLayerManagerFactory {
    fun create(): DynamicScreenSession {

        // Every call builds a new manager over the shared AppContextHolder dependencies. The cast
        // throws if the held context is not the Application.
        val placementLayerManager = PlacementLayerManager(
            application = AppContextHolder.context as Application,
            dynamicConfigurationSynchronizationManager = AppContextHolder.syncManager,
            layerNavigationFlowManager = AppContextHolder.layerNavigationFlowManager,
            listener = AppContextHolder.listener,
            uuidManager = AppContextHolder.uuidManager,
            timeManager = AppContextHolder.timeManager
        )

        return placementLayerManager
    }
}
