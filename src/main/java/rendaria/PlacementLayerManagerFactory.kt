/*
 * Builds a PlacementLayerManager from DynamicScreen2's globals: context cast to Application,
 * pageFactory as synchronization controller, purchaseManager as flow manager, consentManager as
 * key source and networkMonitor as clock.
 */
package rendaria

import android.app.Application

internal class PlacementLayerManagerFactory {
    fun create(): DynamicScreenSession {

        val placementLayerManager = PlacementLayerManager(
            application = DynamicScreen2.context as Application,
            dynamicConfigurationSynchronizationManager = DynamicScreen2.pageFactory,
            layerNavigationFlowManager = DynamicScreen2.purchaseManager,
            listener = DynamicScreen2.listener,
            uuidManager = DynamicScreen2.consentManager,
            timeManager = DynamicScreen2.networkMonitor
        )

        return placementLayerManager
    }
}
