/*
 * Passes each heartbeat to every sender in list order. An exception from one sender stops the
 * senders after it.
 */
package melvovik

class CompositeHeartbeatSender(
    private val senders: List<HeartbeatCallback>,
) : HeartbeatCallback {

    override fun onHeartbeat(sessionType: Heartbeat) {
        senders.forEach { sender ->
            sender.onHeartbeat(sessionType)
        }
    }
}
