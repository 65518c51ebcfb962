/*
 * Turns a configuration folder into a DynamicConfiguration. loadFromFile reads the top-level JSON
 * through the injected FileReader, then parses the extra keys, the navigation graphs, the
 * navigation pack and the page containers. The graphs are parsed before the pack because placement
 * keys are resolved against graph uuids. Each page container entry names another JSON file in the
 * same folder, and each page names a layout file whose text is read right away, so every file is
 * loaded during the call. A missing required key, an unknown container type or a reader failure
 * aborts the whole load with an exception, and nothing partial is returned.
 */
package rendaria

import java.io.File
import org.json.JSONArray
import org.json.JSONObject

/**
 * Loads a dynamic configuration from its top-level configuration file and the page files next to it.
 */
class DynamicConfigParserImpl(private val addOn: FileReader) : FileScreenLoader {

    companion object {

        private const val TAG = "DYN_CONF_PARSER_MANAGER"
    }

    /**
     * Builds one graph per entry of the required navigation_graphs array, in array order; that
     * order matters later, because placement keys pick the first graph with a matching uuid.
     */
    private fun parseNavigationGraphs(jsonObject: JSONObject): List<DynamicConfiguration.NavigationGraph> {
        val navigationGraphs = mutableListOf<DynamicConfiguration.NavigationGraph>()
        val navigationGraphArray = jsonObject.getJSONArray("navigation_graphs")
        for (i in 0 until navigationGraphArray.length()) {
            val navigationGraphJson = navigationGraphArray.getJSONObject(i)
            // The target map, uuid and root container uuid are required; requirements and
            // capabilities fall back to empty lists when their arrays are missing.
            val navigationGraph = DynamicConfiguration.NavigationGraph(
                navigationTargetToPageContainerUuid = JsonHelpers.readStringMap(
                    navigationGraphJson,
                    "navigation_target_to_page_container_uuid",
                ),
                uuid = navigationGraphJson.getString("uuid"),
                rootPageContainerUuid = navigationGraphJson.getString("root_page_container_uuid"),
                requirements = JsonHelpers.readStringList(navigationGraphJson, "requirements"),
                capabilities = JsonHelpers.readStringList(navigationGraphJson, "capabilities")
            )
            navigationGraphs.add(navigationGraph)
        }
        return navigationGraphs
    }

    /**
     * Parses a JSON object into a [DynamicConfiguration.SinglePageContainer].
     */
    private fun parseSinglePageContainer(pageContainerJson: JSONObject, dynConfigFolder: File): DynamicConfiguration.SinglePageContainer {
        // A missing platform_dependant_properties object, or a missing android_editor_version
        // inside it, throws; android_skus is optional.
        val platformDependantProperties = pageContainerJson.getJSONObject("platform_dependant_properties")
        // The page's layout text is read here through the reader, relative to the configuration
        // folder, so a missing page file fails the whole load.
        val pageContainer = DynamicConfiguration.SinglePageContainer(
            pageContainerUuid = pageContainerJson.getString("uuid"),
            page = DynamicConfiguration.Page(
                pageUuid = pageContainerJson.getString("page_uuid"),
                pageLayoutContent = ResultState.ContentResult(
                    content = addOn.readFileText(
                        dynConfigFolder,
                        pageContainerJson.getString("page_filename")
                    )
                ),
                capabilities = if (pageContainerJson.optJSONArray("page_capabilities") != null) {
                    // A page without page_capabilities gets an empty set, and repeated capability
                    // names collapse into one entry.
                    JsonHelpers.readStringList(pageContainerJson, "page_capabilities").toSet()
                } else {
                    emptySet()
                },
            ),
            orientation = DynamicConfiguration.Orientation.fromValue(
                value = pageContainerJson.getString("orientation"),
            ),
            availableSkus = mutableSetOf<String>().apply {
                // Only the Android SKU list is read from the platform properties; if it is
                // missing, the set stays empty.
                if (platformDependantProperties.has("android_skus")) {
                    addAll(JsonHelpers.readStringList(platformDependantProperties, "android_skus"))
                }
            },
            editorVersion = platformDependantProperties.getString("android_editor_version"),
        )
        return pageContainer
    }

    /**
     * Parses the dynamic configuration file and the page container files of its folder.
     *
     * @param dynamicConfigurationFile The file that contains the configuration JSON.
     * @return A [DynamicConfiguration] instance.
     */
    override fun loadFromFile(dynamicConfigurationFile: File): DynamicConfiguration {
        // Every file name in the configuration is resolved against this folder; a bare relative
        // name such as config.json has no parent, so the !! throws NullPointerException.
        val dynConfigFolder = dynamicConfigurationFile.parentFile!!
        // The top-level file goes through the same reader as all page and container files, so any
        // check the reader makes applies to it as well.
        val jsonString = addOn.readFileText(dynConfigFolder, dynamicConfigurationFile.name)
        val jsonObject = JSONObject(jsonString)
        val uuidAlias = jsonObject.getString("uuid")
        val extraKeys = parseExtraKeys(jsonObject)
        val navigationGraphs = parseNavigationGraphs(jsonObject)
        val navigationPack = parseNavigationPack(jsonObject, navigationGraphs)
        // Page containers are parsed on their own; the container uuids referenced by the graphs
        // are not checked against this map here.
        val pageContainers = parsePageContainers(jsonObject, dynConfigFolder)
        val dynamicConfiguration = DynamicConfiguration(
            id = uuidAlias,
            extraKeys = extraKeys,
            navigationPack = navigationPack,
            pageContainerUuidsToPageContainer = pageContainers,
        )
        return dynamicConfiguration
    }

    /**
     * Copies every key of the required extra_keys object as a string; an empty object yields an
     * empty map.
     */
    private fun parseExtraKeys(jsonObject: JSONObject): Map<String, String> {
        val extraKeysJson = jsonObject.getJSONObject("extra_keys")
        val extraKeys = mutableMapOf<String, String>()
        for (key in extraKeysJson.keys()) {
            val value = extraKeysJson.getString(key)
            extraKeys[key] = value
        }
        return extraKeys
    }

    /**
     * Each entry of page_containers only names a file; that file holds the container JSON, and its
     * type field selects the parser.
     */
    private fun parsePageContainers(
        rootJsonObject: JSONObject,
        dynConfigFolder: File,
    ): Map<String, DynamicConfiguration.PageContainer> {
        val pageContainersUuidAliasToPageContainersMap = mutableMapOf<String, DynamicConfiguration.PageContainer>()
        val pageContainersRootArray = rootJsonObject.getJSONArray("page_containers")
        for (index in 0 until pageContainersRootArray.length()) {
            val pageContainerObject = pageContainersRootArray.getJSONObject(index)
            val pageContainerFileName = pageContainerObject.getString("filename")
            val pageContainerString = addOn.readFileText(
                dynConfigFolder,
                pageContainerFileName,
            )
            val pageContainerJson = JSONObject(pageContainerString)
            val type = pageContainerJson.getString("type")
            // Only these two types are accepted; any other value stops the load with
            // IllegalStateException.
            val pageContainer = when (type) {
                "single_page_container" -> parseSinglePageContainer(pageContainerJson, dynConfigFolder)
                "horizontal_multi_page_container" -> parseHorizontalMultiPageContainer(pageContainerJson, dynConfigFolder)
                else -> throw IllegalStateException("This page container type is not managed: $type")
            }
            // Containers are keyed by the uuid inside the container file, not by the file name; a
            // later container with the same uuid replaces the earlier one.
            pageContainersUuidAliasToPageContainersMap[pageContainer.pageContainerUuid] = pageContainer
        }
        return pageContainersUuidAliasToPageContainersMap
    }

    /**
     * Parses a JSON object into a [DynamicConfiguration.MultiPageContainer].
     */
    private fun parseHorizontalMultiPageContainer(
        pageContainerJson: JSONObject,
        dynConfigFolder: File,
    ): DynamicConfiguration.MultiPageContainer {
        // The foreground and background pages each need their own uuid and file name keys; their
        // capability arrays are optional.
        val foregroundPage = DynamicConfiguration.Page(
            pageUuid = pageContainerJson.getString("foreground_page_uuid"),
            pageLayoutContent = ResultState.ContentResult(
                content = addOn.readFileText(dynConfigFolder, pageContainerJson.getString("foreground_page_filename")),
            ),
            capabilities = if (pageContainerJson.optJSONArray("foreground_page_capabilities") != null) {
                JsonHelpers.readStringList(pageContainerJson, "foreground_page_capabilities").toSet()
            } else {
                emptySet()
            }
        )
        val backgroundPage = DynamicConfiguration.Page(
            pageUuid = pageContainerJson.getString("background_page_uuid"),
            pageLayoutContent = ResultState.ContentResult(
                content = addOn.readFileText(dynConfigFolder, pageContainerJson.getString("background_page_filename")),
            ),
            capabilities = if (pageContainerJson.optJSONArray("background_page_capabilities") != null) {
                JsonHelpers.readStringList(pageContainerJson, "background_page_capabilities").toSet()
            } else {
                emptySet()
            }
        )
        // Each step entry adds one moving page and one static page together, so movingPages[i] and
        // staticPages[i] come from the same entry and both lists have the same length; with 3
        // entries this reads 6 page files, or 8 counting the foreground and background pages.
        val stepByStepPagesJsonArray = pageContainerJson.getJSONArray("step_by_step_pages")
        val movingPages = mutableListOf<DynamicConfiguration.Page>()
        val staticPages = mutableListOf<DynamicConfiguration.Page>()
        for (i in 0 until stepByStepPagesJsonArray.length()) {
            val stepByStepPageJson = stepByStepPagesJsonArray.getJSONObject(i)
            movingPages.add(
                DynamicConfiguration.Page(
                    pageUuid = stepByStepPageJson.getString("moving_page_uuid"),
                    pageLayoutContent = ResultState.ContentResult(
                        content = addOn.readFileText(dynConfigFolder, stepByStepPageJson.getString("moving_page_filename")),
                    ),
                    capabilities = if (stepByStepPageJson.optJSONArray("moving_page_capabilities") != null) {
                        JsonHelpers.readStringList(stepByStepPageJson, "moving_page_capabilities").toSet()
                    } else {
                        emptySet()
                    }
                ),
            )
            staticPages.add(
                DynamicConfiguration.Page(
                    pageUuid = stepByStepPageJson.getString("static_page_uuid"),
                    pageLayoutContent = ResultState.ContentResult(
                        content = addOn.readFileText(dynConfigFolder, stepByStepPageJson.getString("static_page_filename")),
                    ),
                    capabilities = if (stepByStepPageJson.optJSONArray("static_page_capabilities") != null) {
                        JsonHelpers.readStringList(stepByStepPageJson, "static_page_capabilities").toSet()
                    } else {
                        emptySet()
                    }
                ),
            )
        }
        val platformDependantProperties = pageContainerJson.getJSONObject("platform_dependant_properties")
        // The background page is stored as firstPage and the foreground page as secondPage; the
        // required swipeable flag becomes isInteractive.
        val pageContainer = DynamicConfiguration.MultiPageContainer(
            pageContainerUuid = pageContainerJson.getString("uuid"),
            firstPage = backgroundPage,
            secondPage = foregroundPage,
            staticPages = staticPages,
            movingPages = movingPages,
            isInteractive = pageContainerJson.getBoolean("swipeable"),
            orientation = DynamicConfiguration.Orientation.fromValue(pageContainerJson.getString("orientation")),
            availableSkus = mutableSetOf<String>().apply {
                if (platformDependantProperties.has("android_skus")) {
                    addAll(JsonHelpers.readStringList(platformDependantProperties, "android_skus"))
                }
            },
            editorVersion = platformDependantProperties.getString("android_editor_version"),
        )
        return pageContainer
    }

    // region Navigation Pack Parsing
    /**
     * Parses a JsonObject to convert the placement keys to the matching navigation graphs.
     *
     * @param navigationPackJson the navigation pack JSON Object to parse.
     * @param navigationGraphs the List containing all the navigation graphs.
     * @return the mapping from placement key to navigation graph.
     */
    private fun parsePlacementKeys(
        navigationPackJson: JSONObject,
        navigationGraphs: List<DynamicConfiguration.NavigationGraph>,
    ): Map<String, DynamicConfiguration.NavigationGraph> {
        // Each placement key maps to the graph object itself, so the returned map shares its graph
        // instances with the list passed in.
        val placementKeyToGraph = mutableMapOf<String, DynamicConfiguration.NavigationGraph>()

        val placementKeyToNavigationGraphJson = navigationPackJson.getJSONObject("placement_key_to_navigation_graph_uuid")

        for (key in placementKeyToNavigationGraphJson.keys()) {
            val value = placementKeyToNavigationGraphJson.getString(key)
            // first throws NoSuchElementException when no graph has the referenced uuid, and if
            // two graphs share it the earlier one wins; for example, home -> g2 with graphs [g1,
            // g2] maps home to the g2 graph.
            val graph = navigationGraphs.first { it.uuid == value }
            placementKeyToGraph[key] = graph
        }
        return placementKeyToGraph
    }

    private fun parseNavigationPack(
        navPackRootJsonObject: JSONObject,
        navigationGraphs: List<DynamicConfiguration.NavigationGraph>,
    ): DynamicConfiguration.NavigationPack {

        // The navigation_pack object is required, and its uuid becomes the pack id.
        val navigationPackJson = navPackRootJsonObject.getJSONObject("navigation_pack")

        val uuidAlias = navigationPackJson.getString("uuid")
        val placementKeys = parsePlacementKeys(navigationPackJson, navigationGraphs)

        val pack = DynamicConfiguration.NavigationPack(
            navigationPackId = uuidAlias,
            placementKeyToNavigationGraph = placementKeys,
        )
        return pack
    }

    // endregion

    private object JsonHelpers {

        /**
         * Reads a String key and returns the corresponding Map{String, String} it corresponds to.
         *
         * @param json: the JSONObject to internally read from.
         * @param key: The String key that maps to a Map{String, String} that will be returned once parsed.
         */
        fun readStringMap(json: JSONObject, key: String): Map<String, String> {
            // Unlike readStringList, this key is required: getJSONObject throws when it is
            // missing, and each inner value is read with getString.
            val destinationJson = json.getJSONObject(key)
            val destinationMap = HashMap<String, String>()
            for (innerKey in destinationJson.keys()) {
                val value = destinationJson.getString(innerKey)
                destinationMap[innerKey] = value
            }
            return destinationMap
        }

        /**
         * A missing key, or a value that is not an array, gives an empty list instead of an
         * exception.
         */
        fun readStringList(json: JSONObject, key: String): List<String> =
            json.optJSONArray(key)?.toStringList() ?: emptyList()

        /**
         * Copies the elements in index order and keeps duplicates.
         */
        fun JSONArray.toStringList(): List<String> {
            val list = mutableListOf<String>()
            for (i in 0 until length()) {
                list.add(getString(i))
            }
            return list
        }

    }

    /**
     * The parser opens files only through this interface, naming a folder and a file name; the
     * factory supplies an implementation restricted to that folder.
     */
    interface FileReader {
        /**
         * Reads the text content of a file of the given folder.
         *
         * @return The text content of the file.
         */
        fun readFileText(folder: File, fileName: String): String
    }
}
