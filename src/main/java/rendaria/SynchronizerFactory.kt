/*
 * Builds the manifest synchronizer by passing members of DynamicScreen2 into
 * ManifestSynchronizerImpl. Each call returns a new instance, and the dependencies are read from
 * DynamicScreen2 at the time of the call.
 */
package rendaria

/**
 * Factory responsible for creating the manifest synchronizer.
 */
internal class SynchronizerFactory {

    fun createSynchronizer(): FileConsumer {
        return ManifestSynchronizerImpl(
            urlProvider = DynamicScreen2.eventTracker,
            applicationTokenManager = DynamicScreen2.eventLogger,
            applicationVersionManager = DynamicScreen2.analyticsSink,
            mobileServicesDelegate = DynamicScreen2.mobileServicesDelegate,
            appManifestManager = DynamicScreen2.placementRegistry,
            networkManager = DynamicScreen2.adManager,
            sdkVersionManager = DynamicScreen2.dataSync
        )
    }

}
