/*
 * Wraps another SynchronizationController and passes every call through to it, except that a sync
 * request arriving while the status is SYNCHRONIZED and at least one PageContainerActivity is
 * alive is parked instead of run. Activity tracking uses lifecycle callbacks registered on the
 * application when this object is built: creation adds the activity's hash code to a set, and
 * destruction removes it. When the set becomes empty, the parked trigger is passed through
 * requestSync again.
 */
package rendaria

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.ralvalor.android.sdk.dynamic_screen.internal.page_container_activity.PageContainerActivity

class SyncDeferringSynchronizer(
    application: Application,
    private val dynamicConfigurationSynchronizationManager: SynchronizationController
) : SynchronizationController {

    /**
     * Holds at most one deferred trigger, and a later deferred request overwrites it, so only the
     * latest one is eventually run.
     */
    private var pendingListener: SynchronizationController.SyncTrigger? = null
    /**
     * Entries are activity hash codes, added on creation and removed on destruction of
     * PageContainerActivity instances only.
     */
    private val activeActivityIds = HashSet<Int>()

    private val hasActiveActivities: Boolean
        get() = activeActivityIds.isNotEmpty()


    init {
        application.registerActivityLifecycleCallbacks(createLifecycleCallbacks())
    }

    override fun getSynchronizer(): DynamicConfiguration? =
        dynamicConfigurationSynchronizationManager.synchronizer

    override fun addListener(listener: SynchronizationController.FailureListener) =
        dynamicConfigurationSynchronizationManager.addListener(listener)

    override fun removeListener(listener: SynchronizationController.FailureListener) =
        dynamicConfigurationSynchronizationManager.removeListener(listener)

    override fun requestSync(from: SynchronizationController.SyncTrigger) {
        // While a page container activity is alive, a new sync is held back until the last one is destroyed
        if (status == SynchronizationController.SyncStatus.SYNCHRONIZED && hasActiveActivities) {
            pendingListener = from
        } else {
            // Any status other than SYNCHRONIZED goes straight through, even while page containers
            // are alive.
            dynamicConfigurationSynchronizationManager.requestSync(from)
        }
    }

    override fun getStatus(): SynchronizationController.SyncStatus =
        dynamicConfigurationSynchronizationManager.status

    private fun flushPendingListener() {
        pendingListener?.let {
            // The field is cleared before re-requesting, so the trigger is sent once and a
            // deferral inside requestSync can store a fresh one.
            pendingListener = null

            // This is only reached with an empty activity set, so the deferral check fails and the
            // request goes to the wrapped controller.
            requestSync(it)
        }
    }

    private fun createLifecycleCallbacks() = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            if (activity !is PageContainerActivity) {
                return
            }

            activeActivityIds += activity.hashCode()
        }

        override fun onActivityDestroyed(activity: Activity) {
            if (activity !is PageContainerActivity) {
                return
            }

            activeActivityIds -= activity.hashCode()

            // Only the destruction of the last tracked activity releases the parked trigger.
            if (activeActivityIds.isEmpty()) {
                flushPendingListener()
            }
        }

        override fun onActivityStarted(activity: Activity) {
        }

        override fun onActivityResumed(activity: Activity) {
        }

        override fun onActivityPaused(activity: Activity) {
        }

        override fun onActivityStopped(activity: Activity) {
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        }

    }
}
