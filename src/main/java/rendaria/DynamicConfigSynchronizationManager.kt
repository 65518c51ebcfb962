package rendaria

import com.ralvalor.android.sdk.dynamic_screen.main.Listener.PlacementLayerRequestFailedReason
import com.ralvalor.android.sdk.dynamic_screen.main.SynchronizationManager
import com.ralvalor.android.sdk.dynamic_screen.main.SynchronizationManager.Listener
import com.ralvalor.android.sdk.dynamic_screen.main.SynchronizationManager.Status

/**
 * Adapts DynamicConfigurationSynchronizationManager to the SDK SynchronizationManager interface.
 * Status is read from it on each call, not cached.
 */
internal class DynamicConfigSynchronizationManager(private val configurationSyncManager: DynamicConfigurationSynchronizationManager) : SynchronizationManager {

    private val listeners = ArrayList<Listener>()

    init {
        configurationSyncManager.addListener(createConfigListener())
    }

    private fun createConfigListener(): DynamicConfigurationSynchronizationManager.ConfigSyncListener = object : DynamicConfigurationSynchronizationManager.ConfigSyncListener {
        override fun onRequestFailed(
            previousStatus: DynamicConfigurationSynchronizationManager.ConfigSyncStatus,
            reason: PlacementLayerRequestFailedReason?
        ) {
            // Only request failures are forwarded. Listeners get no status, just a prompt to call
            // getStatus.
            listeners.forEach { it.onStatusChanged() }
        }
    }

    override fun addListener(listener: Listener) {
        // Duplicate adds are ignored, so each listener is notified once per change.
        if (listeners.contains(listener)) return
        listeners.add(listener)
    }

    override fun removeListener(listener: Listener) {
        listeners.remove(listener)
    }

    /**
     * There is no else branch, so a new ConfigSyncStatus value fails compilation here until it is
     * mapped.
     */
    override fun getStatus(): Status = when (configurationSyncManager.getStatus()) {
        DynamicConfigurationSynchronizationManager.ConfigSyncStatus.IDLE -> Status.IDLE
        DynamicConfigurationSynchronizationManager.ConfigSyncStatus.SYNCHRONIZING -> Status.SYNCHRONIZING
        DynamicConfigurationSynchronizationManager.ConfigSyncStatus.SYNCHRONIZED -> Status.SYNCHRONIZED
    }

    override fun startSynchronization() {
        configurationSyncManager.requestSync(DynamicConfigurationSynchronizationManager.ConfigSyncTrigger.APPLICATION_SYNCHRONIZATION_CALL)
    }
}
