/*
 * Builds a DistantAssetPerformanceTracker from values held by DynamicScreen2. Its sender comes
 * from a fresh DistantAssetPerformanceTrackerFactory created on each call.
 */
package rendaria

internal class PerformanceTrackerFactory {

    fun createPerformanceTracker(): DistantAssetPerformanceTrackingManager {
        return DistantAssetPerformanceTracker(
                applicationVersion = DynamicScreen2.analyticsSink.versionName,
                distantAssetPerformanceTrackingSender = DistantAssetPerformanceTrackerFactory().createTracker(),
                dynamicScreenSdkVersion = DynamicScreen2.dataSync.version,
                installationId = DynamicScreen2.deviceInfo.installationId,
                dynamicConfigurationSynchronizationManager = DynamicScreen2.pageFactory,
                timeManager = DynamicScreen2.networkMonitor
        )
    }

}
