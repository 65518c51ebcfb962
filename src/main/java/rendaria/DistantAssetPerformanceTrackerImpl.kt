/*
 * Collects JSON performance events and sends them in batches. Each accept call appends the event
 * and restarts a 1.5 second delay, so a burst of events ends in one flush after the last event.
 * The flush takes a snapshot of the pending list, clears it and reads the app name. It then posts
 * the network send to the worker handler. A failed send is logged with the number of dropped
 * events and is not retried. pendingEvents is read and written by accept and flush without any
 * locking.
 */
package rendaria

import android.util.Log
import com.ralvalor.android.sdk.dynamic_screen.internal.distant_asset_performance_tracking_network.DistantAssetPerformanceTrackingNetworkException
import org.json.JSONArray
import org.json.JSONObject

internal class DistantAssetPerformanceTrackerImpl(
    private val appToken: String,
    private val urlProvider: AppInfoProvider,
    private val distantAssetPerformanceTrackingNetworkManager: PerformanceTracker2,
    private val mainThreadPost: ThreadExecutor,
    private val workerThread: MainThreadRunner
) : JsonConsumer {

    /**
     * Events waiting for the next flush; the list is emptied each time a flush runs.
     */
    private val pendingEvents = ArrayList<JSONObject>()
    /**
     * A single instance is kept so that removeCallbacks can cancel a flush that was already
     * scheduled.
     */
    private val flushRunnable: Runnable = createFlushRunnable()

    private fun createFlushRunnable() = Runnable { flush() }

    companion object {
        private const val TAG = "DIST_ASSET_PERF_TRACK"

        private fun buildJsonArray(items: List<JSONObject>): JSONArray {
            val jsonArray = JSONArray()
            items.forEach { jsonArray.put(it) }
            return jsonArray
        }
    }

    private fun scheduleFlush() {
        // Removing the pending runnable before posting again restarts the delay from the latest
        // event. For example, events at 0 ms and 1000 ms lead to one flush at 2500 ms.
        mainThreadPost.removeCallbacks(flushRunnable)
        mainThreadPost.postDelayed(1500L, flushRunnable)
    }

    private fun flush() {
        val eventsCount = pendingEvents.size
        // The array is built and the list cleared before posting, so the worker sends only this
        // snapshot and any later events start a new batch.
        val eventsJson = buildJsonArray(pendingEvents)
        pendingEvents.clear()
        val appName = urlProvider.getAppName()
        workerThread.post {
            sendEvents(appName, eventsJson, eventsCount)
        }
    }

    private fun sendEvents(
        appName: String,
        eventsJson: JSONArray,
        eventsCount: Int
    ) {
        try {
            distantAssetPerformanceTrackingNetworkManager.sendPerformanceReport(
                appName, mapOf("X-App-Token" to appToken), eventsJson
            )
        } catch (e: DistantAssetPerformanceTrackingNetworkException) {
            logError("DistantAssetPerformanceTracking failed. $eventsCount \"event(s)\" dropped",
                e)
        }
    }

    private fun logDebug(message: String) {
        Log.d(TAG, message)
    }

    private fun logError(message: String, e: Exception) {
        Log.e(TAG, message, e)
    }

    /**
     * scheduleFlush runs after every add, so a flush always finds at least one event.
     */
    override fun accept(json: JSONObject) {
        if (GlobalFlag.isEnabled()) {
            logDebug("DistantAssetPerformanceTracking send(). json: $json")
        }

        pendingEvents.add(json)
        scheduleFlush()
    }
}
