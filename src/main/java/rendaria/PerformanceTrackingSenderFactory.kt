package rendaria

internal class PerformanceTrackingSenderFactory {

    fun create(): PerformanceTracking =
        PerformanceTrackingSender(
            appToken = dynamicScreen.eventLogger.token,
            urlProvider = dynamicScreen.eventTracker,
            networkManager = NetworkManagerFactory().create(),
            mainThreadPost = dynamicScreen.mainThreadPost,
            workerThread = dynamicScreen.rewardManager.getHandlerGroup("distant_asset_performance_tracking_sender")
        )
}
