package rendaria

class DistantAssetPerformanceTrackerFactory {

    /**
     * Each call builds a separate tracker with its own pending batch, and calls createWorkerThread
     * again with this name.
     */
    fun createTracker(): JsonConsumer {
        return DistantAssetPerformanceTrackerImpl(
            appToken = DynamicScreen.config.applicationToken,
            urlProvider = DynamicScreen.appInfo,
            distantAssetPerformanceTrackingNetworkManager = PerformanceTrackerFactory().createPerformanceTracker(),
            mainThreadPost = DynamicScreen.mainThreadPost,
            workerThread = DynamicScreen.rewardManager.getHandlerGroup(
                "distant_asset_performance_tracking_sender"
            )
        )
    }
}
