/*
 * Turns each page shown or hidden into a page layer of its flow, carrying the flow's pack, graph
 * and flow ids along with the page's container, id and capabilities. Each layer goes to the
 * matching listener call together with the flow's layers data.
 */
package rendaria

import com.ralvalor.android.sdk.dynamic_screen.main.Listener

/**
 * Reports the pages shown and hidden in a navigation flow to the listener, as page layers of that
 * flow.
 */
internal class LayerPageDispatcher(
    private val layerNavigationFlow: LayerNavigationFlow,
    private val listener: Listener,
    private val timeManager: Clock
) : LayerPageManager {

    /**
     * The elapsed time is read at each call: a flow started at 1000 and a page shown at 1500 give
     * 500.
     */
    private fun buildPageLayer(pageInfo: LayerPageManager.PageInfo): Listener.PageLayer =
        Listener.PageLayer(
            layerNavigationFlow.packId,
            layerNavigationFlow.graphId,
            timeManager.now() - layerNavigationFlow.flowStartTimestampMs,
            layerNavigationFlow.flowId,
            pageInfo.pageContainerId,
            pageInfo.pageId,
            pageInfo.pageCapabilities
        )

    override fun pageShown(pageInfo: LayerPageManager.PageInfo) {
        listener.onPageDisplayed(layerNavigationFlow.layersData, buildPageLayer(pageInfo))
    }

    override fun pageHidden(pageInfo: LayerPageManager.PageInfo) {
        listener.onPageDismissed(layerNavigationFlow.layersData, buildPageLayer(pageInfo))
    }
}
