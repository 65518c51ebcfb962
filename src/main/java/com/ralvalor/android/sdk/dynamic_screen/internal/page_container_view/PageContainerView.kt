/*
 * Hosts a single child page view, chosen by the type of page container passed to bind. bind clears
 * the old children, builds either a single-page or a horizontal multi-page view, binds it with the
 * placement request and navigation flow, and adds it to fill the frame. The child's own callback
 * is adapted onto Listener.setNavigationEnabled. onCloseAction later hands close handling to that
 * child, so close actions only have an effect after bind has run.
 */
package com.ralvalor.android.sdk.dynamic_screen.internal.page_container_view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.ralvalor.android.sdk.dynamic_screen.internal.page_container_horizontal_multi_pages_view.PageContainerHorizontalMultiPagesView
import com.ralvalor.android.sdk.dynamic_screen.internal.page_container_single_page_view.PageContainerSinglePageView
import com.ralvalor.android.sdk.dynamic_screen.page_container.PageContainerManager
import rendaria.DynamicConfiguration
import rendaria.LayerNavigationFlow
import rendaria.PlacementRequest

/**
 * # PageContainerView
 *
 * Internal view used to manage any kind of page. From standard a single page to a multi-page with a horizontal behaviour.
 * The current page layout is determined by the page container configuration,
 * then it's forwarded to the internal child view.
 *
 * # Views hierarchy
 *
```
            PageContainerView
                  |    \
  SinglePageView / OR   \ HorizontalMultiPagesView
```
 */
internal class PageContainerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

  /**
   * Receives the navigation-enabled state forwarded from whichever child view bind created.
   */
  interface Listener {

    fun setNavigationEnabled(enabled: Boolean)

  }

  var pageContainer: DynamicConfiguration.PageContainer? = null
    private set

  /**
   * Returns false when no child has been added yet; a first child of any other type throws
   * IllegalStateException through error.
   */
  fun onCloseAction(closeActionBehaviour: PageContainerManager.CloseActionBehaviour): Boolean =
      getChildAt(0)?.let { child ->
        when (child) {
          is PageContainerSinglePageView -> child.handleCloseAction(closeActionBehaviour)
          is PageContainerHorizontalMultiPagesView -> child.close(closeActionBehaviour)
          else -> error("Try to execute back action on a view which is neither PageContainerSinglePageView nor PageContainerHorizontalMultiPagesView.")
        }
      } ?: false

  fun bind(
      placementRequest: PlacementRequest,
      layerNavigationFlow: LayerNavigationFlow,
      pageContainer: DynamicConfiguration.PageContainer,
      listener: Listener
  ) {
    // Stored before the children are rebuilt, so pageContainer always reflects the latest bind
    // call.
    this.pageContainer = pageContainer
    // Clearing first makes the new child the one at index 0, which onCloseAction reads.
    removeAllViews()
    when (pageContainer) {
      is DynamicConfiguration.SinglePageContainer ->
        PageContainerSinglePageView(context).apply {
          bind(placementRequest, layerNavigationFlow, pageContainer)
          setListener(object : PageContainerSinglePageView.PageContainerListener {
            override fun setNavigationEnabled(enabled: Boolean) =
                listener.setNavigationEnabled(enabled)
          })
        }
      is DynamicConfiguration.MultiPageContainer ->
        PageContainerHorizontalMultiPagesView(context).apply {
          bind(placementRequest, layerNavigationFlow, pageContainer)
          setListener(object : PageContainerHorizontalMultiPagesView.VisibilityListener {
            // The multi-page child's visibility maps straight onto navigation: hidden disables it,
            // visible enables it.
            override fun onVisibilityChanged(visible: Boolean) =
                listener.setNavigationEnabled(visible)
          })
        }
    }.also { childView ->
      childView.layoutParams = LayoutParams(
          LayoutParams.MATCH_PARENT,
          LayoutParams.MATCH_PARENT
      )
      addView(childView)
    }
  }

}
