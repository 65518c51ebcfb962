/*
 * Builds a DynamicConfigurationSynchronizer from the DynamicScreen2 shared services and from
 * objects made by other factories, then wraps it in SyncDeferringSynchronizer together with the
 * Application, and returns the wrapper as the SynchronizationController.
 */
package rendaria

import android.app.Application

class ConfigurationSynchronizerFactory {

    fun create(): SynchronizationController {
        val context = DynamicScreen2.context
        val synchronizer = DynamicConfigurationSynchronizer(
            DynamicScreen2.placementRegistry,
            DynamicScreen2.billingDelegate,
            DynamicScreen2.storageProvider,
            DistantIapTrackerFactory().createTracker(),
            SynchronizerFactory().createSynchronizer(),
            SyncStorageFactory(context).create(),
            ConfigurationStorageFactory().create(),
            DynamicScreen2.inAppProductDetailsProvider,
            DynamicScreen2.notificationManager,
            DynamicScreen2.adManager,
            EventTrackerFactory().createEventTracker(),
            DynamicScreen2.networkMonitor,
            DynamicScreen2.rewardManager.getHandlerGroup("patch_synchronization")
        )
        // The cast throws ClassCastException unless DynamicScreen2.context is the Application
        // object itself, such as when an Activity context was stored there.
        val application = context as Application
        return SyncDeferringSynchronizer(application, synchronizer)
    }
}
