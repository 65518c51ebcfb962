/*
 * Supplies a ViewPager with one page view per configured page, creating each view on demand and
 * tracking the live views by position. A shared visibility flag, set by showAllPages and
 * hideAllPages, gives newly created views onPageShown and destroyed views onPageHidden. This keeps
 * the show and hide calls paired for each attached view. setPages replaces the page list and
 * notifies the pager, and closePageAt forwards a close request to the live view at a position.
 */
package rendaria

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.ralvalor.android.sdk.dynamic_screen.internal.page_container_horizontal_multi_pages_page_view.PageContainerHorizontalMultiPagesPageView
import com.ralvalor.android.sdk.dynamic_screen.page_container.PageContainerManager

internal class PagesPagerAdapter(
    private val viewDelegate: PageContainerHorizontalMultiPagesPageView.PageViewCallbacks
) : PagerAdapter() {

    private val pages = arrayListOf<DynamicConfiguration.Page>()
    private val viewsByPosition = hashMapOf<Int, PageContainerHorizontalMultiPagesPageView>()
    private var isVisible = false

    /**
     * instantiateItem returns the view itself as the page key, so comparing the two is enough.
     */
    override fun isViewFromObject(view: View, `object`: Any): Boolean =
        view == `object`

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val pageView = PageContainerHorizontalMultiPagesPageView(container.context)
            .apply {
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                // The view is given its page and the position as step index before it is attached.
                showPage(
                    layer = ActivityState.MOVING,
                    stepIndex = position,
                    page = pages[position],
                    delegate = viewDelegate
                )
            }
        // Later lookups and the show or hide broadcasts reach only views recorded here.
        viewsByPosition[position] = pageView
        container.addView(pageView, 0)
        // A page created while the pager is already visible needs onPageShown now, because
        // showAllPages only reached the views that existed at that time.
        if (isVisible) {
            pageView.onPageShown()
        }
        return pageView
    }

    override fun destroyItem(
        container: ViewGroup,
        position: Int,
        objectView: Any
    ) {
        val pageView = (objectView as PageContainerHorizontalMultiPagesPageView)
        if (isVisible) {
            pageView.onPageHidden()
        }
        container.removeView(pageView)
        // The entry is removed only if it still points at this view, since a newer view for the
        // same position may already have replaced it.
        if (viewsByPosition[position] == pageView) {
            viewsByPosition.remove(position)
        }
    }

    override fun getCount(): Int {
        return pages.size
    }

    /**
     * getValue throws NoSuchElementException when no view is live at the position; findPageViewAt
     * returns null instead.
     */
    fun getPageViewAt(position: Int): PageContainerHorizontalMultiPagesPageView =
        viewsByPosition.getValue(position)

    fun findPageViewAt(position: Int): PageContainerHorizontalMultiPagesPageView? =
        viewsByPosition[position]

    fun setPages(pages: List<DynamicConfiguration.Page>) {
        this.pages.clear()
        // The pages are copied into the adapter's own list, so later changes to the caller's list
        // have no effect here.
        this.pages.addAll(pages)

        notifyDataSetChanged()
    }

    fun showAllPages() {
        isVisible = true
        viewsByPosition.values.forEach(PageContainerHorizontalMultiPagesPageView::onPageShown)
    }

    fun hideAllPages() {
        isVisible = false
        viewsByPosition.values.forEach(PageContainerHorizontalMultiPagesPageView::onPageHidden)
    }

    /**
     * Returns false when no view is live at the position; otherwise returns the view's answer to
     * onCloseRequested.
     */
    fun closePageAt(position: Int, closeActionBehaviour: PageContainerManager.CloseActionBehaviour): Boolean {
        if (!viewsByPosition.containsKey(position)) {
            return false
        }
        return viewsByPosition[position]?.onCloseRequested(closeActionBehaviour) ?: false
    }

}
