package rendaria

class ScreenFactory {
    /**
     * Each call builds a new notifier from DynamicScreen2's current managers.
     */
    fun createScreen() : EventCallback{
        return ActionDoneNotifier(
            flowManager = DynamicScreen2.purchaseManager,
            dynamicListener = DynamicScreen2.listener,
            clock = DynamicScreen2.networkMonitor
        )
    }
}
