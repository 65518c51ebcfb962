package rendaria

internal class PerformanceTrackerFactory {

    /**
     * Each call creates a new tracker and sender. The version and installation id are read once
     * here, while the configuration id is read per event through the manager.
     */
    fun createPerformanceTracker(): DistantAssetPerformanceTrackingManager {
        return DistantAssetPerformanceTracker(
                applicationVersion = AndroidDynamicScreen.analyticsSink.versionName,
                distantAssetPerformanceTrackingSender = DistantAssetPerformanceTrackerFactory().createTracker(),
                dynamicScreenSdkVersion = AndroidDynamicScreen.dataSync.sdkVersionName,
                installationId = AndroidDynamicScreen.deviceInfo.installationId,
                dynamicConfigurationSynchronizationManager = AndroidDynamicScreen.dynamicConfigurationSynchronizationManager,
                timeManager = AndroidDynamicScreen.timeManager
        )
    }

}
