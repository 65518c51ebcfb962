/*
 * Tracks one navigation flow at a time across PageContainerActivity instances and reports its
 * start, each navigation action and its stop to a Listener. startNavigationFlow builds the flow
 * and notifies the listener before it makes the flow current. start() registers lifecycle
 * callbacks that record live container activities by hash code. When the last one is destroyed
 * while finishing, the flow is reported as stopped and cleared. Each change of currentFlow hands
 * the previous flow to every registered flow listener.
 */
package rendaria

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.ralvalor.android.sdk.dynamic_screen.internal.page_container_activity.PageContainerActivity
import com.ralvalor.android.sdk.dynamic_screen.main.Listener

class NavigationFlowTracker(
    private val application: Application,
    private val listener: Listener,
    private val timeManager: Clock,
    private val uuidManager: KeyProvider
) : LayerNavigationFlowManager {

    private var currentFlow: LayerNavigationFlow? = null
        set(value) {
            // Assigning the same flow, or null twice, does nothing, so listeners hear only real
            // changes. They receive the previous value, not the new one.
            if (value == field) return

            val previous = field
            field = value

            listeners.forEach {
                it.onFlowChanged(previous)
            }
        }

    /**
     * Set only while a flow is active and reset when a new flow starts. Clearing the flow does not
     * reset it.
     */
    private var finishRequested = false

    override fun isFinishRequested() = finishRequested

    override fun requestFinish() {
        // With no active flow, the request is dropped.
        if (currentFlow == null) return

        finishRequested = true
    }

    private val listeners = ArrayList<LayerNavigationFlowManager.LayerNavigationFlowListener>()
    /**
     * Holds one entry per created PageContainerActivity, added on create and removed on destroy.
     */
    private val activityIds = ArrayList<Int>()
    private var started = false

    private val lifecycleCallbacks = object : Application.ActivityLifecycleCallbacks {

        override fun onActivityDestroyed(activity: Activity) {
            if (activity !is PageContainerActivity) return

            // On a MutableList<Int>, remove takes the element, not an index. The entry is removed
            // before the checks below, so a destroy caused by a configuration change still drops
            // the old instance.
            activityIds.remove(activity.hashCode())

            val flow = currentFlow ?: return //there are no flow active

            if (!activity.isFinishing) return //is a config change

            if (activityIds.isNotEmpty()) return //there are some activities alive

            // This must run before currentFlow is set to null, or the null check in requestFinish
            // would turn it into a no-op.
            requestFinish()

            listener.onNavigationFlowStopped(
                allLayersData = flow.layersData,
                navigationFlowLayer = flow.toNavigationFlowLayer(endTimestamp = timeManager.now())
            )

            // The setter now notifies flow listeners with the flow that just stopped.
            currentFlow = null
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            if (activity !is PageContainerActivity) return

            activityIds.add(activity.hashCode())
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

    override fun addListener(listener: LayerNavigationFlowManager.LayerNavigationFlowListener) {
        // Adding the same listener again is ignored.
        if (listeners.contains(listener)) return

        listeners.add(listener)
    }

    override fun start() {
        // Calling start() again does nothing, so the callbacks are registered only once.
        if (started) return

        started = true

        application.registerActivityLifecycleCallbacks(lifecycleCallbacks)
    }

    override fun onNavigationAction(
        fromPageContainerUuid: String,
        toPageContainerUuid: String
    ) {
        // Throws NullPointerException if no flow is active.
        val flow = currentFlow!!

        listener.onNavigationActionDone(
            allLayersData = flow.layersData,
            navigationFlowLayer = flow.toNavigationFlowLayer(endTimestamp = timeManager.now()),
            fromPageContainerId = fromPageContainerUuid,
            toPageContainerId = toPageContainerUuid
        )
    }

    override fun removeListener(listener: LayerNavigationFlowManager.LayerNavigationFlowListener) {
        listeners.remove(listener)
    }

    override fun getCurrentFlow() = currentFlow

    override fun startNavigationFlow(
        placementRequest: PlacementRequest,
        navigationPackId: String,
        navigationGraphId: String,
        startingPageContainer: DynamicConfiguration.PageContainer
    ) {
        val layersData = Listener.AllLayersData(
            placementRequest = placementRequest
        )

        val flow = LayerNavigationFlow(
            layersData = layersData,
            packId = navigationPackId,
            graphId = navigationGraphId,
            flowStartTimestampMs = timeManager.now(),
            flowId = uuidManager.key,
            startingPageContainer = startingPageContainer
        )

        // A flow that is already active is replaced without a stop callback to the listener.
        finishRequested = false

        listener.onNavigationFlowStarted(
            allLayersData = flow.layersData,
            navigationFlowLayer = flow.toNavigationFlowLayer(endTimestamp = timeManager.now())
        )

        // Assigned last, so during onNavigationFlowStarted getCurrentFlow still returns the
        // previous flow. The setter then passes that previous flow to the flow listeners.
        currentFlow = flow
    }
}
