/*
 * Delivers one heartbeat to each listener the emitter holds, then reposts itself on the emitter's
 * worker handler after the emitter's frequency, repeating indefinitely.
 */
package melvovik;

import java.util.ArrayList;

public final class HeartbeatRunnable implements Runnable {
    public final AndroidHeartbeatEmitter emitter;
    public final Heartbeat heartbeat;

    public HeartbeatRunnable(AndroidHeartbeatEmitter emitter, Heartbeat heartbeat) {
        this.emitter = emitter;
        this.heartbeat = heartbeat;
    }

    @Override
    public final void run() {
        // A DEAD emitter makes run throw before notifying, so rescheduling also stops.
        if (emitter.getStatus() == EmitterState.DEAD) {
            throw new IllegalStateException("HeartbeatEmitterAndroid#" + heartbeat + " | Was about to emit an heartbeat but status is " + emitter.getStatus());
        }
        // Listener callbacks run while holding the listener collection's lock.
        synchronized (emitter.getListeners()) {
            for (HeartbeatListener listener : emitter.getListeners()) {
                listener.onHeartbeat(heartbeat);
            }
        }
        // reschedule this runnable for the next heartbeat
        emitter.getWorkerHandler().postDelayed(this, emitter.getFrequencyInMillis());
    }
}
