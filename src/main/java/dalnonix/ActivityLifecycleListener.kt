/*
 * Tracks the activity that RewardedVideoManager treats as foreground, so it can use the current
 * screen without keeping a destroyed activity alive.
 */
package dalnonix

import android.app.Activity
import android.app.Application
import android.os.Bundle
import java.lang.ref.WeakReference

/**
 * Keeps the manager's foreground activity: the latest created, started or resumed one, cleared
 * when that activity is destroyed.
 */
internal class ActivityLifecycleListener(
    private val manager: RewardedVideoManager
) : Application.ActivityLifecycleCallbacks {

    /**
     * Wrapped in a WeakReference, so a collected activity reads back as null.
     */
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        manager.foregroundActivity = WeakReference(activity)
    }

    override fun onActivityStarted(activity: Activity) {
        manager.foregroundActivity = WeakReference(activity)
    }

    override fun onActivityResumed(activity: Activity) {
        manager.foregroundActivity = WeakReference(activity)
    }

    /**
     * Pausing and stopping leave the reference in place; it changes only when another activity
     * appears or this one is destroyed.
     */
    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
        // Clears only if the destroyed activity is the one kept, so destroying an older activity
        // does not drop a newer one.
        if (manager.foregroundActivity.get() == activity) {
            manager.foregroundActivity = WeakReference(null)
        }
    }
}
