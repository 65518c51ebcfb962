package rendaria

/**
 * Told when a page of a page container is shown or hidden, to report it in the current
 * navigation flow.
 */
interface LayerPageManager {

    data class PageInfo(
        val pageId: String,
        val pageContainerId: String,
        val pageCapabilities: Set<String>
    )

    fun pageShown(pageInfo: PageInfo)

    fun pageHidden(pageInfo: PageInfo)
}
