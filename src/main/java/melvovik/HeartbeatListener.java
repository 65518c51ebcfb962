/*
 * Receiver type that HeartbeatRunnable notifies with its heartbeat on each run.
 */
package melvovik;

public interface HeartbeatListener {

    public void onHeartbeat(Heartbeat heartbeat);

}
