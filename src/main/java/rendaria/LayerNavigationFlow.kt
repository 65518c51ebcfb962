package rendaria

import com.ralvalor.android.sdk.dynamic_screen.main.Listener

data class LayerNavigationFlow(
    val allLayersData: Listener.AllLayersData,
    val navigationPackId: String,
    val navigationGraphId: String,
    val flowStartedTimestampMs: Long,
    val navigationFlowId: String,
    val startingPageContainer: DynamicConfiguration.PageContainer,
) {

    /**
     * Duration is close minus start. For example, started 1000 and closed 4500 gives layerDuration
     * 3500.
     */
    fun toNavigationFlowLayer(closeLayerTimestampMs: Long): Listener.NavigationFlowLayer {
        return Listener.NavigationFlowLayer(
            packId = navigationPackId,
            graphId = navigationGraphId,
            layerDuration = closeLayerTimestampMs - flowStartedTimestampMs,
            flowId = navigationFlowId,
        )
    }
}
