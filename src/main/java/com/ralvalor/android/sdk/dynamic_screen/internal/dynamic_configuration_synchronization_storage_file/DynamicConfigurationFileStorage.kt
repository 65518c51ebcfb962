/*
 * Stores and loads a dynamic configuration under the app's files directory, inside a
 * dynamic_screen_configuration folder that holds both the downloaded zip and the directory it is
 * extracted into. loadConfiguration first asks the debug controller: when the debug parameters
 * carry a debug screen, a configuration is built in memory from it and no files are read.
 * Otherwise the JSON inside the extracted directory is parsed, and a parse failure wipes the whole
 * folder. The last loaded result is kept in currentConfiguration, which clear resets.
 * unzipConfiguration has to run after the zip is written and before loadConfiguration can find the
 * files.
 */
package com.ralvalor.android.sdk.dynamic_screen.internal.dynamic_configuration_synchronization_storage_file

import com.ralvalor.android.sdk.dynamic_screen.main.DebugParams
import rendaria.DynamicConfiguration
import rendaria.DynamicScreenDebugController
import rendaria.FileScreenLoader
import rendaria.ResultState
import rendaria.VersionProvider
import rendaria.ZipExtractor
import java.io.File
import java.io.IOException

internal class DynamicConfigurationFileStorage(
    private val debugManager: DynamicScreenDebugController,
    private val internalStorageApplicationFilesDir: File,
    private val dynamicConfigurationParserManager: FileScreenLoader,
    private val sdkVersionManager: VersionProvider,
    private val zipManager: ZipExtractor,
) : DynamicConfigurationSynchronizationStorageFile {

    /**
     * The zip and its extraction directory share one root folder, so deleting the root in clear
     * removes both at once.
     */
    companion object {

        private const val configurationFolderName = "dynamic_screen_configuration"

        private const val configurationZipName = "ds3_dynamic_configuration.zip"

        private const val configurationDirName = "ds3_dynamic_configuration"

        private const val configurationJsonName = "ds3_dynamic_configuration.json"
    }

    /**
     * Set only by a successful load and set to null by clear; a load that fails because the folder
     * is missing leaves the previous value in place.
     */
    private var currentConfiguration: DynamicConfiguration? = null

    /**
     * Returns null when there is no debug screen, which makes loadConfiguration fall back to the
     * files. Each page uses its layout resource code as content, and its uuid is a role prefix
     * plus that code; for example, a single page with code 42 gets single_page_42.
     */
    private fun buildDebugConfiguration(): DynamicConfiguration? {
        val debugParams = debugManager.getDebugParams()
        val debugScreen = debugParams.debugScreen ?: return null
        val pageContainers = HashMap<String, DynamicConfiguration.PageContainer>().apply {
            debugScreen.debugPageContainers.forEach { debugContainer ->
                val pageContainerUuid = debugContainer.pageContainerUuid
                // Covers both debug container kinds: single containers carry one page, and
                // horizontal multi-page containers carry background, foreground, static and moving
                // pages.
                val pageContainer = when (debugContainer) {
                    is DebugParams.DebugPageContainer.SinglePageContainer ->
                        DynamicConfiguration.SinglePageContainer(
                            pageContainerUuid = pageContainerUuid,
                            page = DynamicConfiguration.Page(
                                pageUuid = "single_page_${debugContainer.page.layoutResPage}",
                                pageLayoutContent = ResultState.CodeResult(
                                    code = debugContainer.page.layoutResPage,
                                ),
                                capabilities = debugContainer.page.capabilities,
                            ),
                            orientation = when (debugContainer.orientation) {
                                // Orientations map one to one, and editorVersion is read from the
                                // version provider each time a container is built.
                                DebugParams.DebugPageContainer.Orientation.PORTRAIT -> DynamicConfiguration.Orientation.PORTRAIT
                                DebugParams.DebugPageContainer.Orientation.LANDSCAPE -> DynamicConfiguration.Orientation.LANDSCAPE
                                DebugParams.DebugPageContainer.Orientation.BOTH -> DynamicConfiguration.Orientation.BOTH
                            },
                            availableSkus = debugContainer.availableSkus,
                            editorVersion = sdkVersionManager.getVersion(),
                        )
                    is DebugParams.DebugPageContainer.HorizontalMultiPagePageContainer ->
                        DynamicConfiguration.MultiPageContainer(
                            pageContainerUuid = pageContainerUuid,
                            secondPage = debugContainer.foregroundPage.let {
                                // The foreground page fills secondPage, while the background page
                                // below fills firstPage.
                                DynamicConfiguration.Page(
                                    pageUuid = "foreground_page_${it.layoutResPage}",
                                    pageLayoutContent = ResultState.CodeResult(
                                        code = it.layoutResPage
                                    ),
                                    capabilities = it.capabilities,
                                )
                            },
                            firstPage = debugContainer.backgroundPage.let {
                                DynamicConfiguration.Page(
                                    pageUuid = "background_page_${it.layoutResPage}",
                                    pageLayoutContent = ResultState.CodeResult(
                                        code = it.layoutResPage
                                    ),
                                    capabilities = it.capabilities,
                                )
                            },
                            staticPages = debugContainer.staticPages.map {
                                DynamicConfiguration.Page(
                                    pageUuid = "static_page_${it.layoutResPage}",
                                    pageLayoutContent = ResultState.CodeResult(
                                        code = it.layoutResPage
                                    ),
                                    capabilities = it.capabilities,
                                )
                            },
                            movingPages = debugContainer.movingPages.map {
                                // Static and moving pages keep their order from the debug lists,
                                // and two pages with the same code in one role get the same uuid.
                                DynamicConfiguration.Page(
                                    pageUuid = "moving_page_${it.layoutResPage}",
                                    pageLayoutContent = ResultState.CodeResult(
                                        code = it.layoutResPage
                                    ),
                                    capabilities = it.capabilities,
                                )
                            },
                            isInteractive = debugContainer.swipeable,
                            orientation = when (debugContainer.orientation) {
                                DebugParams.DebugPageContainer.Orientation.PORTRAIT -> DynamicConfiguration.Orientation.PORTRAIT
                                DebugParams.DebugPageContainer.Orientation.LANDSCAPE -> DynamicConfiguration.Orientation.LANDSCAPE
                                DebugParams.DebugPageContainer.Orientation.BOTH -> DynamicConfiguration.Orientation.BOTH
                            },
                            availableSkus = debugContainer.availableSkus,
                            editorVersion = sdkVersionManager.getVersion(),
                        )
                }
                // A repeated pageContainerUuid replaces the earlier container, so the last one in
                // the debug list wins.
                put(
                    pageContainerUuid,
                    pageContainer,
                )
            }
        }
        // One navigation pack with a fixed id holds one graph per placement key; the key is
        // appended to the graph uuid, so key home gives debug_android_navigation_graph_home, and
        // debug graphs carry no requirements or capabilities.
        val navigationPack =
            DynamicConfiguration.NavigationPack(
                "debug_android_navigation_pack_id",
                HashMap<String, DynamicConfiguration.NavigationGraph>().apply {
                    debugScreen.placementKeyToDebugNavigationGraph.forEach { (placementKey, navigationGraph) ->
                        put(
                            placementKey,
                            DynamicConfiguration.NavigationGraph(
                                uuid = "debug_android_navigation_graph_$placementKey",
                                rootPageContainerUuid = navigationGraph.rootPageContainerUuid,
                                requirements = listOf(),
                                capabilities = listOf(),
                                navigationTargetToPageContainerUuid =
                                    navigationGraph.navigationTargetToPageContainerUuid,
                            )
                        )
                    }
                },
            )

        // The id is fixed and extraKeys is empty for every debug configuration built here.
        return DynamicConfiguration(
            id = "debug_android_dynamic_configuration_id",
            extraKeys = emptyMap(),
            navigationPack = navigationPack,
            pageContainerUuidsToPageContainer = pageContainers,
        )
    }

    private fun getConfigurationDir(): File {
        return File(getRootFolder(), configurationDirName)
    }

    /**
     * Creates the root folder whenever it is missing, so paths returned from it, such as the zip
     * file, have an existing parent.
     */
    private fun getRootFolder(): File =
        File(internalStorageApplicationFilesDir, configurationFolderName).apply {
            if (!exists()) {
                mkdirs()
            }
        }

    /**
     * Returns the cached value without touching the files; it is null before any successful load
     * and after clear.
     */
    override fun getCurrentConfiguration(): DynamicConfiguration? {
        return currentConfiguration
    }

    override fun getZipFile(): File {
        return File(getRootFolder(), configurationZipName)
    }

    override fun loadConfiguration(): DynamicConfigurationSynchronizationStorageFile.SynchronizationResult {
        val debugConfiguration = buildDebugConfiguration()

        // A debug screen takes priority over any stored files, even valid ones.
        if (debugConfiguration != null) {
            currentConfiguration = debugConfiguration
            return DynamicConfigurationSynchronizationStorageFile.SynchronizationResult.Success(
                debugConfiguration
            )
        }

        val configurationDir = getConfigurationDir()

        // Only the extracted directory is checked, so a zip that was written but never unzipped
        // still produces the folder-missing failure.
        if (!configurationDir.exists()) {
            return DynamicConfigurationSynchronizationStorageFile.SynchronizationResult.Failure(
                DynamicConfigurationSynchronizationStorageFile.DynamicConfigurationFolderDoesNotExistException()
            )
        }
        val configurationFile = File(configurationDir, configurationJsonName)
        // Any exception from the loader, not only I/O errors, becomes a parsing failure;
        // currentConfiguration changes only when loading succeeds.
        return try {
            val configurationJson =
                dynamicConfigurationParserManager.loadFromFile(configurationFile).also { currentConfiguration = it }
            DynamicConfigurationSynchronizationStorageFile.SynchronizationResult.Success(
                configurationJson
            )
        } catch (e: Exception) {
            // Clearing removes both the bad extraction and the zip, so the next load reports a
            // missing folder until a new zip is written and unzipped; if the delete fails, clear
            // throws and that exception escapes loadConfiguration instead of a Failure result.
            clear()
            DynamicConfigurationSynchronizationStorageFile.SynchronizationResult.Failure(
                DynamicConfigurationSynchronizationStorageFile.DynamicConfigurationParsingException(
                    message = e.message,
                    cause = e
                )
            )
        }
    }

    override fun clear() {
        val rootFolder = getRootFolder()
        // An absent folder counts as already cleared; a failed recursive delete throws
        // IllegalStateException naming the folder's canonical path, and currentConfiguration is
        // left unchanged.
        if (rootFolder.exists() && !rootFolder.deleteRecursively()) {
            error("Delete rootFolder failed. ${rootFolder.canonicalPath}")
        }
        currentConfiguration = null
    }

    override fun unzipConfiguration(): Boolean {
        val zipFile = getZipFile()
        val configurationDir = getConfigurationDir()
        // Only IOException maps to false; any other exception from the extractor propagates, and
        // in every other case the extractor's own result is returned.
        return try {
            zipManager.unzipFile(zipFile, configurationDir)
        } catch (e: IOException) {
            false
        }
    }
}
