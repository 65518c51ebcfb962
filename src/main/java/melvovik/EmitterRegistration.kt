/*
 * The emitter is held as a SessionMarker, so start and stop cast it back to reach the handler, the
 * runnables and the listener list. Both methods lock on this registration.
 */
package melvovik

/**
 * Pairs an [AndroidHeartbeatEmitter] with a [HeartbeatCallback] bridged via a
 * [HeartbeatListenerAdapter].
 */
class EmitterRegistration(
    heartbeatEmitter: AndroidHeartbeatEmitter,
    heartbeatSender: HeartbeatCallback,
) {
    val emitter: SessionMarker = heartbeatEmitter
    val listener = HeartbeatListenerAdapter(heartbeatSender)

    fun start(): Unit = synchronized(this) {
        (emitter as AndroidHeartbeatEmitter).addListener(listener)
        // The listener is added before the beat is posted, so it is already registered when the
        // beat runs.
        emitter.workerHandler.post(emitter.beatRunnable)
    }

    fun stop() = synchronized(this) {
        (emitter as AndroidHeartbeatEmitter).workerHandler.post(emitter.markDyingRunnable)
        emitter.removeListener(listener)
    }
}
