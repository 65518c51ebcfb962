/*
 * Keeps the identifiers and start time of one layer navigation flow and converts them into a
 * Listener.NavigationFlowLayer when the flow ends.
 */
package rendaria

import com.ralvalor.android.sdk.dynamic_screen.main.Listener

/**
 * As a data class, equality covers all six properties, including two that toNavigationFlowLayer
 * never reads.
 */
data class LayerNavigationFlow(
    val layersData: Listener.AllLayersData,
    val packId: String,
    val graphId: String,
    val flowStartTimestampMs: Long,
    val flowId: String,
    val startingPageContainer: DynamicConfiguration.PageContainer,
) {

    /**
     * Duration is close minus start. For example, started 1000 and closed 4500 gives elapsedMsSinceFlowStarted
     * 3500.
     */
    fun toNavigationFlowLayer(endTimestamp: Long): Listener.NavigationFlowLayer {
        return Listener.NavigationFlowLayer(
            navigationPackId = packId,
            navigationGraphId = graphId,
            elapsedMsSinceFlowStarted = endTimestamp - flowStartTimestampMs,
            navigationFlowId = flowId,
        )
    }
}
