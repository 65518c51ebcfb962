/*
 * Builds an ActionDoneNotifier from three members of DynamicScreen2 and hands it out as an
 * EventCallback.
 */
package rendaria

class ScreenFactory {
    fun createScreen() : EventCallback{
        return ActionDoneNotifier(
            layerNavigationFlowManager = DynamicScreen2.purchaseManager,
            listener = DynamicScreen2.listener,
            timeManager = DynamicScreen2.networkMonitor
        )
    }
}
