/*
 * Batches JSON performance reports and sends them together on a worker thread. Each track call
 * queues its body and restarts a 1.5 second delay on the main-thread executor, so a flush runs
 * only after calls pause for that long. The flush snapshots and clears the queue, then posts the
 * network send to the worker handler group. A failed send is logged with the number of dropped
 * events and is not retried.
 */
package rendaria

import android.util.Log
import com.ralvalor.android.sdk.dynamic_screen.internal.distant_asset_performance_tracking_network.DistantAssetPerformanceTrackingNetworkException
import org.json.JSONArray
import org.json.JSONObject

internal class PerformanceTrackingSender(
    private val appToken: String,
    private val urlProvider: AppInfoProvider,
    private val networkManager: PerformanceTracker2,
    private val mainThreadPost: ThreadExecutor,
    private val workerThread: AttributeHandlerGroup,
) : PerformanceTracker {

    private val pendingBodies = mutableListOf<JSONObject>()
    private val flushTask = createFlushTask()

    private fun createFlushTask() = Runnable { flush() }

    private fun scheduleFlush() {
        mainThreadPost.apply {
            // Removing the pending task first pushes the send back with every new event. For
            // example, events at 0, 1000 and 2000 ms produce one send at 3500 ms.
            removeCallbacks(flushTask)
            postDelayed(1500L, flushTask)
        }
    }

    override fun track(body: JSONObject) {
        if (InitializationFlag.isInitialized()) {
            logDebug("PerformanceTracking send(). json: $body")
        }
        pendingBodies.add(body)
        scheduleFlush()
    }

    private fun flush() {
        val count = pendingBodies.size
        // The snapshot is taken before clearing, so bodies tracked after this point go into the
        // next batch.
        val snapshot = pendingBodies.toJsonArray()
        pendingBodies.clear()

        val url = urlProvider.appId
        workerThread.post {
            try {
                networkManager.sendPerformanceReport(url, mapOf("X-App-Token" to appToken), snapshot)
            } catch (e: DistantAssetPerformanceTrackingNetworkException) {
                // Only this exception type is caught here; the batch is lost in that case.
                logError("PerformanceTracking failed. $count \"event(s)\" dropped", e)
            }
        }
    }

    private fun logDebug(message: String) {
        Log.d(LOG_TAG, message)
    }

    private fun logError(message: String, e: Exception) {
        Log.e(LOG_TAG, message, e)
    }

    private fun List<JSONObject>.toJsonArray(): JSONArray =
        JSONArray().apply { forEach { put(it) } }

    companion object {
        private const val LOG_TAG = "DIST_ASSET_PERF_TRACK"
    }
}
