/*
 * Forwards an action that an embedded view reports to the SDK listener, tagged with the navigation
 * flow running when the action arrives. onEvent reads the current flow from the navigation flow
 * manager, so a flow must be started before any event is delivered. The elapsed time it reports is
 * measured from that flow's start timestamp.
 */
package rendaria

import com.ralvalor.android.sdk.dynamic_screen.main.Listener

class ActionDoneNotifier(
    private val layerNavigationFlowManager: LayerNavigationFlowManager,
    private val listener: Listener,
    private val timeManager: Clock,
) : EventCallback {

    override fun onEvent(
        actionType: String,
        actionValue: String,
        pageContainerId: String,
        pageId: String,
        embeddedViewId: String
    ) {
        // This string is used only in the failure message below, so the thrown error names the
        // view and the action that arrived too early.
        val argString =
            "onActionDone(customViewId=\"$embeddedViewId\", actionType=\"$actionType\", actionValue=\"$actionValue\")"
        // With no current flow, checkNotNull throws IllegalStateException and the listener is
        // never called.
        val currentFlow = checkNotNull(layerNavigationFlowManager.currentFlow) { "Navigation flow must be started to call methodWithArguments: $argString" }
        // The third argument is the time since the flow started: the clock's current value minus
        // the flow's flowStartTimestampMs, for example 15000 - 12000 = 3000.
        val layer = Listener.EmbeddedViewLayer(
            currentFlow.packId,
            currentFlow.graphId,
            timeManager.now() - currentFlow.flowStartTimestampMs,
            currentFlow.flowId,
            pageContainerId,
            pageId,
            embeddedViewId,
        )
        // The flow's layersData is passed along with the new layer, so the listener gets both the
        // flow context and where the action happened.
        listener.onCustomViewActionDone(
            currentFlow.layersData,
            layer,
            actionType,
            actionValue,
        )
    }
}
