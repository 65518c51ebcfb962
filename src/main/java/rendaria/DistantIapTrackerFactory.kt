/*
 * Assembles a DistantIapPerformanceTracker from a new manifest, a new PerformanceTracker and the
 * clock held by DynamicScreen2.
 */
package rendaria

/**
 * Wiring all dependencies on internal class [DistantIapPerformanceTracker].
 */
internal class DistantIapTrackerFactory {

    fun createTracker(): EventTracker2 {
        // The manifest is built once per tracker, so later changes are not seen by that tracker.
        val appManifest = DynamicScreen2.placementRegistry.createManifest()
        val performanceTracker = PerformanceTrackingSenderFactory().create()
        val timeManager = DynamicScreen2.networkMonitor
        return DistantIapPerformanceTracker(
            appManifest,
            performanceTracker,
            timeManager
        )
    }
}
