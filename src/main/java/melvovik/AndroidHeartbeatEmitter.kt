/*
 * Runs a three-state machine (DEAD, ALIVE, ALIVE_BUT_DYING) whose transitions are runnables posted
 * to workerHandler. A beat revives a dead emitter and starts sendTask, or cancels a pending death.
 * Mark-dying schedules death after deathDelayInMillis, and death drops any queued sendTask. The
 * listeners list is guarded by its own monitor.
 */
package melvovik

import android.os.Handler
import com.ralvalor.sdk.basekit.log.Logger

class AndroidHeartbeatEmitter(
    val frequencyInMillis: Long,
    val deathDelayInMillis: Long,
    val workerHandler: Handler,
    val logger: Logger,
    val sessionType: Heartbeat
) : SessionMarker {

    val listeners = ArrayList<HeartbeatListener>()

    /**
     * Built once with this emitter. Death removes it from the handler queue, so a pending run is
     * dropped rather than sent.
     */
    val sendTask = HeartbeatRunnable(this, sessionType)
    val beatRunnable = createBeatRunnable()
    val markDyingRunnable = createMarkDyingRunnable()
    val deathRunnable = createDeathRunnable()

    /**
     * Starts as DEAD, which is StatusLogger's initial value. Every assignment is logged through
     * that delegate.
     */
    var status: EmitterState by StatusLogger(this)
        private set

    /**
     * Adding the same listener twice leaves only one entry.
     */
    fun addListener(listener: HeartbeatListener) {
        synchronized(listeners) {
            if (listeners.contains(listener).not()) {
                listeners.add(listener)
            }
        }
    }

    fun removeListener(listener: HeartbeatListener) {
        synchronized(listeners) {
            listeners.remove(listener)
        }
    }

    /**
     * Throws IllegalStateException with the emitter's session type if the status differs.
     */
    fun assertStatus(expectedStatus: EmitterState) {
        check(status == expectedStatus) {
            "HeartbeatEmitterAndroid#$sessionType | Was expecting status $expectedStatus but was in status $status"
        }
    }

    fun createBeatRunnable(): Runnable = Runnable {
        when (status) {
            EmitterState.DEAD -> {
                assertStatus(EmitterState.DEAD)
                status = EmitterState.ALIVE
                // Runs the first send synchronously on the current thread, which is normally the
                // worker thread.
                sendTask.run()
            }

            EmitterState.ALIVE_BUT_DYING -> {
                assertStatus(EmitterState.ALIVE_BUT_DYING)
                // Example: with a 5000 ms death delay, a beat 3000 ms after mark-dying removes the
                // pending death. The session stays ALIVE and no extra send runs.
                workerHandler.removeCallbacks(deathRunnable)
                status = EmitterState.ALIVE
            }

            EmitterState.ALIVE -> Unit
        }
    }

    fun createDeathRunnable(): Runnable = Runnable {
        assertStatus(EmitterState.ALIVE_BUT_DYING)
        // Drops any sendTask still queued on the handler, so nothing is sent after death.
        workerHandler.removeCallbacks(sendTask)
        status = EmitterState.DEAD
    }

    fun createMarkDyingRunnable(): Runnable = Runnable {
        when (status) {
            EmitterState.ALIVE -> {
                assertStatus(EmitterState.ALIVE)
                status = EmitterState.ALIVE_BUT_DYING
                // Mark-dying while already dying or dead does nothing, so repeated pauses never
                // restart the delay.
                workerHandler.postDelayed(deathRunnable, deathDelayInMillis)
            }

            EmitterState.DEAD, EmitterState.ALIVE_BUT_DYING -> Unit
        }
    }
}
