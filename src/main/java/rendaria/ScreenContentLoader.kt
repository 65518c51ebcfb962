/*
 * Fills a container with one page's layout and then wires up that page's actions. loadScreen
 * inflates either content or a layout resource. installActions then collects the actions from the
 * inflated views and passes each one to the ActionInstaller with the page container and page
 * uuids, and finally every video reader view is prepared. Inflation must come first, since action
 * collection looks for the metadata view inside the container.
 */
package rendaria

import android.view.ViewGroup
import com.ralvalor.android.sdk.dynamic_screen.action.Action
import com.ralvalor.android.sdk.dynamic_screen.view.DynamicScreenVideoReaderView

internal class ScreenContentLoader(private val actionInstaller: ActionInstaller,
                                   private val container: ViewGroup,
                                   private val dynamicConfigurationSynchronizationManager: SynchronizationController,
                                   private val screenInflater: ViewInflater,
                                   private val pageContainer: DynamicConfiguration.PageContainer,
                                   private val page: DynamicConfiguration.Page,
                                   private val layoutContent: ResultState) {


    private fun installActions(): List<Action> {
        // ActionCollector throws IllegalStateException if the layout has no metadata view or
        // repeats a target.
        val actions = ActionCollector().collectActions(container)
        val context = ActionInstaller.InstallationContext(
                pageContainer.pageContainerUuid,
                page.pageUuid)
        for (action in actions) {
            actionInstaller.installAction(action, context)
        }
        return actions
    }

    /**
     * @return the installed actions or null if the dynamic configuration has no page containers
     */
    fun loadScreen(): List<Action>? {
        // The !! throws if no synchronizer is set. An empty page container map stops loading
        // before anything is inflated.
        if (dynamicConfigurationSynchronizationManager.synchronizer!!
                        .pageContainerUuidsToPageContainer.isEmpty()) {
            return null
        }
        when (layoutContent) {
            is ResultState.ContentResult -> {
                screenInflater.inflateResource(layoutContent.content, container)
            }
            is ResultState.CodeResult -> {
                val layoutId = layoutContent.code
                // Here the code is a layout resource id, read as XML from the container's
                // resources.
                val layoutParser = container.resources.getLayout(layoutId)
                screenInflater.inflateXml(layoutParser, container)
            }
        }
        val actions = installActions()
        // Video views are prepared only after all actions, including their tracking actions, have
        // been installed.
        for (videoView in ViewFinder.findViewsOfType(container, DynamicScreenVideoReaderView::class.java)) {
            videoView.prepare()
        }
        return actions
    }
}
