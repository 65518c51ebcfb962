/*
 * Exposes a SynchronizationController through the SDK's SynchronizationManager interface. Status
 * is mapped one value at a time on each read, and startSynchronization requests a sync tagged as
 * an application call. SDK listeners are kept in a local list. The constructor registers one
 * failure listener on the controller, and each controller failure is passed on as onStatusChanged
 * to every SDK listener registered at that moment.
 */
package rendaria

import com.ralvalor.android.sdk.dynamic_screen.main.Listener.PlacementLayerRequestFailedReason
import com.ralvalor.android.sdk.dynamic_screen.main.SynchronizationManager
import com.ralvalor.android.sdk.dynamic_screen.main.SynchronizationManager.Listener
import com.ralvalor.android.sdk.dynamic_screen.main.SynchronizationManager.Status

/**
 * Adapts SynchronizationController to the SDK SynchronizationManager interface.
 * Status is read from it on each call, not cached.
 */
internal class DynamicConfigSynchronizationManager(private val configurationSyncManager: SynchronizationController) : SynchronizationManager {

    /**
     * addListener rejects duplicates, so each listener hears an event once, and removeListener
     * needs to be called only once per listener.
     */
    private val listeners = ArrayList<Listener>()

    init {
        configurationSyncManager.addListener(createConfigListener())
    }

    private fun createConfigListener(): SynchronizationController.FailureListener = object : SynchronizationController.FailureListener {
        override fun onRequestFailed(
            previousStatus: SynchronizationController.SyncStatus,
            reason: PlacementLayerRequestFailedReason?
        ) {
            // Iterating over a copy lets a listener add or remove listeners inside onStatusChanged
            // without a ConcurrentModificationException.
            listeners.toList().forEach { it.onStatusChanged() }
        }
    }

    override fun addListener(listener: Listener) {
        if (listeners.contains(listener)) return
        listeners.add(listener)
    }

    override fun removeListener(listener: Listener) {
        listeners.remove(listener)
    }

    /**
     * There is no else branch, so a new SyncStatus value fails compilation here until it is
     * mapped.
     */
    override val status: Status get() = when (configurationSyncManager.getStatus()) {
        SynchronizationController.SyncStatus.IDLE -> Status.IDLE
        SynchronizationController.SyncStatus.SYNCHRONIZING -> Status.SYNCHRONIZING
        SynchronizationController.SyncStatus.SYNCHRONIZED -> Status.SYNCHRONIZED
    }

    override fun startSynchronization() {
        configurationSyncManager.requestSync(SynchronizationController.SyncTrigger.APPLICATION_SYNCHRONIZATION_CALL)
    }
}
