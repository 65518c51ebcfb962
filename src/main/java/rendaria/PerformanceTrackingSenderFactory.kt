/*
 * Builds the sender from SDK-wide objects: the event logger's token, the event tracker for the
 * URL, a new network tracker, the notification manager for delayed posts and a named handler group
 * as the worker.
 */
package rendaria

internal class PerformanceTrackingSenderFactory {

    fun create(): PerformanceTracker =
        PerformanceTrackingSender(
            appToken = DynamicScreen2.eventLogger.token,
            urlProvider = DynamicScreen2.eventTracker,
            networkManager = PerformanceTrackerFactory2().createPerformanceTracker(),
            mainThreadPost = DynamicScreen2.notificationManager,
            workerThread = DynamicScreen2.rewardManager.getHandlerGroup("distant_asset_performance_tracking_sender")
        )
}
