/*
 * OkHttp callback for a heartbeat request that only logs failures.
 */
package melvovik

import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

/**
 * Logs the outcome of one heartbeat request through the sender's logger.
 */
class HttpCallback(
    private val sender: HttpHeartbeatSender
) : Callback {

    /**
     * Runs on network errors, timeouts and cancellation, and logs the exception.
     */
    override fun onFailure(call: Call, e: IOException) {
        sender.logger.logError("sessions-kit", "HeartbeatSenderHttp | ${call.request().url} failed", e)
    }

    override fun onResponse(call: Call, response: Response) {
        // use closes the response even on success, which releases the connection.
        response.use {
            // Only status codes outside 200–299 are logged.
            if (!it.isSuccessful) {
                sender.logger.logError("sessions-kit", "HeartbeatSenderHttp | ${call.request().url} answered ${it.code}")
            }
        }
    }
}
