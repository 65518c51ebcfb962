/*
 * Holds a screen configuration in which a navigation pack maps placement keys to navigation
 * graphs, and each graph's root uuid points into the page-container map. A lookup goes from
 * placement key to graph, then to the root container uuid, then to the container. When a key is
 * missing, the lookup throws IllegalStateException rather than returning null.
 */
package rendaria

data class DynamicConfiguration(
    val id: String,
    val extraKeys: Map<String, String>,
    val navigationPack: NavigationPack,
    val pageContainerUuidsToPageContainer: Map<String, PageContainer>
) {
    data class NavigationPack(
        val navigationPackId: String,
        val placementKeyToNavigationGraph: Map<String, NavigationGraph>
    )

    data class NavigationGraph(
        val uuid: String,
        val rootPageContainerUuid: String,
        val requirements: List<String>,
        val capabilities: List<String>,
        val navigationTargetToPageContainerUuid: Map<String, String>,
    )

    data class Page(
        val pageUuid: String,
        val pageLayoutContent: ResultState,
        val capabilities: Set<String>,
    )

    /**
     * Because the class is sealed, a when over containers can be exhaustive across the single-page
     * and multi-page variants.
     */
    sealed class PageContainer(
        val pageContainerUuid: String,
        val orientation: Orientation,
        val availableSkus: Set<String>,
        val editorVersion: String
    )

    class SinglePageContainer(
        pageContainerUuid: String,
        val page: Page,
        orientation: Orientation,
        availableSkus: Set<String>,
        editorVersion: String
    ) : PageContainer(pageContainerUuid, orientation, availableSkus, editorVersion)

    class MultiPageContainer(
        pageContainerUuid: String,
        val firstPage: Page?,
        val secondPage: Page?,
        val staticPages: List<Page>,
        val movingPages: List<Page>,
        val isInteractive: Boolean,
        orientation: Orientation,
        availableSkus: Set<String>,
        editorVersion: String
    ) : PageContainer(pageContainerUuid, orientation, availableSkus, editorVersion)

    enum class Orientation {
        LANDSCAPE, PORTRAIT, BOTH;

        companion object {
            /**
             * Matching is exact and case-sensitive, so "Portrait" or an empty string reaches error
             * and throws IllegalStateException.
             */
            fun fromValue(value: String): Orientation = when (value) {
                "landscape" -> LANDSCAPE
                "portrait" -> PORTRAIT
                "both" -> BOTH
                else -> error("Unknown orientation value: $value")
            }
        }
    }

    fun getPageContainer(pageContainerUuid: String): PageContainer {
        // The check turns a missing key into IllegalStateException with the uuid in the message,
        // so getValue below never throws NoSuchElementException.
        check(pageContainerUuidsToPageContainer.containsKey(pageContainerUuid)) { "Must contains pageContainerUuid: $pageContainerUuid" }

        return pageContainerUuidsToPageContainer.getValue(pageContainerUuid)
    }

    fun getPageContainerForPlacement(placementKey: String): PageContainer {
        val navigationGraph = navigationPack.placementKeyToNavigationGraph

        check(navigationGraph.containsKey(placementKey)) { "Must contains placementKey: $placementKey" }

        // Only the graph's root container is returned, and navigationTargetToPageContainerUuid is
        // not used here. If the root uuid is absent from the container map, the call fails inside
        // getPageContainer.
        return getPageContainer(
            navigationGraph.getValue(placementKey).rootPageContainerUuid
        )
    }
}
