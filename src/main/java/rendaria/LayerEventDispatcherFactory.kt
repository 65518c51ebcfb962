/*
 * Wires a dispatcher for one flow to the SDK-wide listener, with DynamicScreen2.networkMonitor
 * serving as its clock.
 */
package rendaria

internal object LayerEventDispatcherFactory {

    fun create(layerNavigationFlow: LayerNavigationFlow): LayerEventSink =
        LayerEventDispatcher(
            layerNavigationFlow = layerNavigationFlow,
            listener = DynamicScreen2.listener,
            timeManager = DynamicScreen2.networkMonitor
        )
}
