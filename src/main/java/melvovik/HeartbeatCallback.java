/*
 * Single-method callback interface whose implementers receive a Heartbeat instance.
 */
package melvovik;

public interface HeartbeatCallback{
   void onHeartbeat(Heartbeat heartbeat);
}
