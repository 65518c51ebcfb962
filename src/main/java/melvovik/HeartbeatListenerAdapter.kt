/*
 * Forwards each heartbeat unchanged to the wrapped sender.
 */
package melvovik

class HeartbeatListenerAdapter(
    private val sender: HeartbeatCallback
) : HeartbeatListener {

    override fun onHeartbeat(sessionType: Heartbeat) {
        sender.onHeartbeat(sessionType)
    }
}
