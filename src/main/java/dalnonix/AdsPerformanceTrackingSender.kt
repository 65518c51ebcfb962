/*
 * Collects tracking events as JSON objects and posts them to the server as one array after a quiet
 * period. Each accepted event goes into a pending list shared with the flush task and restarts a
 * 1.5 second timer through the Scheduler, so a burst of events produces one request 1.5 seconds
 * after the last of them. The flush runs as a scheduled task. It takes the batch and clears the
 * list, builds the endpoint from the consent state and the app id, and hands the POST to the
 * worker thread. There, a send failure is logged and the batch is dropped.
 */
package dalnonix

import android.util.Log
import com.ralvalor.sdk.basekit.BaseConfig
import org.json.JSONArray
import org.json.JSONObject

class AdsPerformanceTrackingSender(
    private val adsPerformanceTrackingNetworkManager: EventSender,
    private val baseConfig: BaseConfig,
    private val threadManager: Scheduler
) : JsonConsumer {
    private val pendingEvents = mutableListOf<JSONObject>()
    /**
     * One Runnable instance is reused for every flush so that the scheduler can cancel the earlier
     * posting of this same object before posting it again.
     */
    private val flushTask: Runnable = createFlushTask()

    override fun accept(body: JSONObject) {
        if (SdkState.isInitialized()) logDebug("AdsPerformanceTracking send(). json: $body")
        pendingEvents.add(body)
        scheduleFlush()
    }

    private fun scheduleFlush() {
        // Cancelling before rescheduling is what batches the events: events arriving at 0 s, 1 s
        // and 2 s give a single flush at 3.5 s carrying all three.
        threadManager.removePreviousScheduledFlush(flushTask)
        threadManager.scheduleFlush(flushTask, 1_500L)
    }

    private fun createFlushTask() = Runnable {
        // The count is taken before the list is cleared so that the error message reports how many
        // events this batch lost.
        val size = pendingEvents.size
        val array = toJsonArray(pendingEvents)
        // The events were copied into the array first, so clearing the list here does not empty
        // the batch being sent, and events accepted after this point go into the next batch.
        pendingEvents.clear()
        // The host is chosen from the consent state at flush time, not when each event was
        // accepted.
        val url = if (SdkState.isConsentGranted()) {
            "https://dev.ads-events.example/"
        } else {
            "https://ads-events.example/"
        }
        val stringBuilder = StringBuilder(url)
            .append("mediation/max/app/")
            .append(baseConfig.getAppId())
            .append("/device-type/android/events")
        // Only EventSendException is caught, so any other exception thrown by the sender reaches
        // the worker thread.
        val sendTask = Runnable {
            try {
                adsPerformanceTrackingNetworkManager.sendEvent(
                    stringBuilder.toString(),
                    mapOf("X-App-Token" to baseConfig.getAppToken()),
                    array
                )
            } catch (e: EventSendException) {
                // Failed events are not put back into the list, so they are lost.
                logError("AdsPerformanceTracking failed. $size \"event(s)\" dropped", e)
            }
        }
        threadManager.sendJsonInWorkerThread(sendTask)
    }

    private fun logDebug(message: String) {
        Log.d("AdsKit", message)
    }

    private fun logError(message: String, cause: Exception) {
        Log.e("AdsKit", message, cause)
    }

    companion object EventJsonArrays {
        private fun toJsonArray(list: List<JSONObject>): JSONArray {
            return JSONArray().apply {
                list.forEach {
                    put(it)
                }
            }
        }
    }
}
