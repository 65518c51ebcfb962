/*
 * Wires the foreground emitter to the sender through a forwarding listener and registers the
 * activity observer. The Application keeps the observer, and the observer keeps this coordinator,
 * so it stays reachable without any other reference.
 */
package melvovik

import android.app.Activity
import android.app.Application
import java.lang.ref.WeakReference

class HeartbeatCoordinator(
    app: Application,
    val heartbeatSender: HeartbeatCallback,
    heartbeatEmitter: AndroidHeartbeatEmitter,
) {

    val emitter: SessionMarker = heartbeatEmitter

    /**
     * Only ActivityLifecycleObserver changes this list, from the lifecycle callbacks.
     */
    val activityRefs = ArrayList<WeakReference<Activity>>()

    init {
        heartbeatEmitter.addListener(SessionTypeForwarder(this))

        val activityLifecycleObserver = ActivityLifecycleObserver(this)
        app.registerActivityLifecycleCallbacks(activityLifecycleObserver)

    }
}
