/*
 * Writes one debug line per heartbeat instead of sending it.
 */
package melvovik

import com.ralvalor.sdk.basekit.log.Logger

class LogHeartbeatSender(
    private val logger: Logger
) : HeartbeatCallback {

    override fun onHeartbeat(sessionType: Heartbeat) {
        // The text names the session type, and custom sessions also include their kind.
        val text = when (sessionType) {
            is ForegroundSessionType -> "HeartbeatSenderLog#send(foreground)"
            is CustomSessionType -> "HeartbeatSenderLog#send(custom(${sessionType.kind}))"
        }
        logger.logDebug("sessions-kit", text)
    }
}
