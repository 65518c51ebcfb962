package rendaria

/**
 * Builds the page reporter of a navigation flow.
 */
internal object LayerNavigationFactory {

    fun create(layerNavigationFlow: LayerNavigationFlow): LayerPageManager =
        LayerPageDispatcher(
            layerNavigationFlow = layerNavigationFlow,
            listener = DynamicScreen2.listener,
            timeManager = DynamicScreen2.networkMonitor
        )
}
