package rendaria

/**
 * Builds the manifest that the configuration synchronization posts to the server.
 */
internal interface AppManifestManager {

    fun createManifest(): AppManifest
}
