/*
 * Reads the coordinator's sender on each heartbeat and passes the session type on to it.
 */
package melvovik

class SessionTypeForwarder(
    private val coordinator: HeartbeatCoordinator
) : HeartbeatListener {

    override fun onHeartbeat(sessionType: Heartbeat) {
        coordinator.heartbeatSender.onHeartbeat(sessionType)
    }
}
