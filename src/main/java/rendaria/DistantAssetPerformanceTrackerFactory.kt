/*
 * Builds the batching JSON consumer for distant asset performance events. It wires in the
 * DynamicScreen2 app token, the app-name provider, a network sender, a delayed-post executor and a
 * named handler group.
 */
package rendaria

class DistantAssetPerformanceTrackerFactory {

    fun createTracker(): JsonConsumer {
        return DistantAssetPerformanceTrackerImpl(
            appToken = DynamicScreen2.config.appToken,
            urlProvider = DynamicScreen2.eventTracker,
            distantAssetPerformanceTrackingNetworkManager = PerformanceTrackerFactory2().createPerformanceTracker(),
            mainThreadPost = DynamicScreen2.notificationManager,
            workerThread = DynamicScreen2.rewardManager.getHandlerGroup(
                "distant_asset_performance_tracking_sender"
            )
        )
    }
}
