/*
 * Keeps the coordinator's list of resumed activities current and posts the matching emitter
 * transition to the worker handler, so the status changes run on that handler's thread and in
 * posting order. When one activity hands over to another, Android pauses the old one before
 * resuming the new one, so the list briefly empties.
 */
package melvovik

import android.app.Activity
import android.app.Application
import android.os.Bundle
import java.lang.ref.WeakReference

/**
 * Tracks resumed activities: the foreground emitter beats while at least one is resumed
 * and starts dying once none is left.
 */
class ActivityLifecycleObserver(
    private val coordinator: HeartbeatCoordinator
) : Application.ActivityLifecycleCallbacks {

    override fun onActivityResumed(activity: Activity) {
        // Cleared references are dropped first so that the identity check and the emptiness test
        // below only see live activities.
        coordinator.activityRefs.removeIf { it.get() == null }
        // Compares the referents, so resuming the same activity twice does not add a second entry.
        if (coordinator.activityRefs.none { it.get() == activity }) {
            coordinator.activityRefs.add(WeakReference(activity))
        }
        if (coordinator.activityRefs.isNotEmpty()) {
            // The coordinator only ever stores an AndroidHeartbeatEmitter behind the SessionMarker
            // type, so this cast succeeds.
            val emitter = coordinator.emitter as AndroidHeartbeatEmitter
            emitter.workerHandler.post(emitter.beatRunnable)
        }
    }

    override fun onActivityPaused(activity: Activity) {
        coordinator.activityRefs.removeIf { it.get() == null }
        coordinator.activityRefs.removeIf { it.get() == activity }
        // Example: A is paused, the list empties and mark-dying is posted; then B resumes and
        // posts a beat, which cancels the pending death before the delay runs out.
        if (coordinator.activityRefs.isEmpty()) {
            val emitter = coordinator.emitter as AndroidHeartbeatEmitter
            emitter.workerHandler.post(emitter.markDyingRunnable)
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = Unit
    override fun onActivityStarted(activity: Activity) = Unit
    override fun onActivityStopped(activity: Activity) = Unit
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit
    override fun onActivityDestroyed(activity: Activity) = Unit
}
