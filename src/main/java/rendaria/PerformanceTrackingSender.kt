package rendaria

import android.util.Log
import org.json.JSONArray
import org.json.JSONObject

internal class PerformanceTrackingSender(
    private val appToken: String,
    private val urlProvider: UrlProvider,
    private val networkManager: NetworkManager,
    private val mainThreadPost: MainThreadPost,
    private val workerThread: WorkerThread,
) : PerformanceTracking {

    private val pendingBodies = mutableListOf<JSONObject>()
    private val flushTask = createFlushTask()

    private fun createFlushTask() = Runnable { flush() }

    /**
     * Debounces the send: each track() cancels the pending flush and re-arms it, so a burst goes
     * out 1500 ms after its last body.
     */
    private fun scheduleFlush() {
        mainThreadPost.apply {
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
        // Copy and clear before posting, so bodies tracked while the send runs go into the next
        // batch and are not sent twice.
        val snapshot = pendingBodies.toJsonArray()
        pendingBodies.clear()

        val url = urlProvider.url
        workerThread.post {
            try {
                networkManager.send(
                    url = url,
                    headers = mapOf("X-App-Token" to appToken),
                    bodies = snapshot
                )
            } catch (e: DynamicScreenException) {
                // A failed batch is only logged and is never retried.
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
