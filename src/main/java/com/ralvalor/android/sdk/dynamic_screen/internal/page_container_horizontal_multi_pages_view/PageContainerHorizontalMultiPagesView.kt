/*
 * Shows a multi-page container as stacked layers: static pages in a FrameLayout, one background
 * page, one foreground page and a swipeable ViewPager of layer pages backed by a
 * PagesPagerAdapter. A presenter built over DynamicScreen2.localStorage pushes content into the
 * view through a ViewCallbacks object: static, background and foreground pages, layer pages,
 * paging state and visibility. The page views report back through one shared PageViewCallbacks
 * object, which forwards actions and skips to the presenter and moves the pager. bind must run
 * before any page view asks for the placement request, navigation flow or container uuid, because
 * those getters force non-null. While the view is attached, a lifecycle observer on the hosting
 * activity suspends and resumes every page, and a page change listener fades the static pages and
 * reports swipes.
 */
package com.ralvalor.android.sdk.dynamic_screen.internal.page_container_horizontal_multi_pages_view

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.viewpager.widget.ViewPager
import com.ralvalor.android.sdk.dynamic_screen.R
import com.ralvalor.android.sdk.dynamic_screen.action.Action
import com.ralvalor.android.sdk.dynamic_screen.internal.page_container_activity.PageContainerActivity
import com.ralvalor.android.sdk.dynamic_screen.internal.page_container_horizontal_multi_pages_page_view.PageContainerHorizontalMultiPagesPageView
import com.ralvalor.android.sdk.dynamic_screen.main.Listener
import com.ralvalor.android.sdk.dynamic_screen.page_container.PageContainerManager
import rendaria.ActivityState
import rendaria.DynamicConfiguration
import rendaria.DynamicScreen2
import rendaria.LayerNavigationFlow
import rendaria.PagesPagerAdapter
import rendaria.PlacementRequest
import kotlin.math.max

@SuppressLint("ViewConstructor")
internal class PageContainerHorizontalMultiPagesView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Receives the visibility flag that the presenter reports through onVisibilityChanged; it is
     * set with setListener and may be null.
     */
    interface VisibilityListener {
        fun onVisibilityChanged(visible: Boolean)
    }

    //region VISUAL COMPONENTS
    private val layoutView = inflateLayout(this, R.layout.ds_page_container_horizontal_multi_pages_view)
    /**
     * Property initialisers run in declaration order, so layoutView is inflated before these
     * lookups search it by id.
     */
    private val staticPagesContainer = findChildView<FrameLayout>(R.id.ds_page_container_horizontal_multi_pages_view_static_pages_container)
    private val backgroundPage = findChildView<PageContainerHorizontalMultiPagesPageView>(R.id.ds_page_container_horizontal_multi_pages_view_background_page)
    private val foregroundPage = findChildView<PageContainerHorizontalMultiPagesPageView>(R.id.ds_page_container_horizontal_multi_pages_view_foreground_page)
    private val viewPager = findChildView<PageContainerHorizontalMultiPagesViewPager>(R.id.ds_page_container_horizontal_multi_pages_view_view_pager)
    private val loaderContainer = findChildView<View>(R.id.ds_page_container_horizontal_multi_pages_view_loader_container)
    private val loader = findChildView<ProgressBar>(R.id.ds_page_container_horizontal_multi_pages_view_loader)
    //endregion
    //region PRESENTER
    private val presenter = createPresenter()
    /**
     * Registered with the activity lifecycle only between onAttachedToWindow and
     * onDetachedFromWindow.
     */
    private val lifecycleObserver = createLifecycleObserver(context)
    //endregion
    //region VISIBILITY
    private val staticPages = arrayListOf<PageContainerHorizontalMultiPagesPageView>()
    //endregion
    //region CALLBACKS
    private val pageCallbacks = createPageCallbacks()
    //endregion
    //region ADAPTERS
    private val layerAdapter = PagesPagerAdapter(
        viewDelegate = pageCallbacks
    )
    //endregion
    //region CONTENT
    private var placementRequest: PlacementRequest? = null
    /**
     * Stays null until bind; the page callbacks dereference it with !!.
     */
    private var layerNavigationFlow: LayerNavigationFlow? = null
    private var pageContainer: DynamicConfiguration.MultiPageContainer? = null
    //endregion
    //region LISTENER
    private var listener: VisibilityListener? = null
    //endregion

    init {
        // The adapter is set here, so the adapter!! in finish cannot be null.
        viewPager.adapter = layerAdapter
        viewPager.addOnPageChangeListener(createPageChangeListener())

        // Tints the spinner white by multiplying its indeterminate drawable.
        loader.indeterminateDrawable.apply {
            setColorFilter(
                Color.WHITE,
                android.graphics.PorterDuff.Mode.MULTIPLY
            )
        }
    }

    private fun <T : View> findChildView(@IdRes resId: Int): T =
        layoutView.findViewById<T>(resId)

    private fun createCallbacks(): PresenterContract.ViewCallbacks =
        object : PresenterContract.ViewCallbacks {
            // Rebuilds the static layer from scratch. The list order gives each page its
            // stepIndex, and the page change listener indexes staticPages by pager position, so
            // page i belongs to pager item i.
            override fun bindStaticPages(pages: MutableList<DynamicConfiguration.Page>) {
                staticPagesContainer.removeAllViews()
                staticPages.clear()

                pages.forEachIndexed { index, p ->

                    val pageView = PageContainerHorizontalMultiPagesPageView(context)

                    pageView.showPage(
                        layer = ActivityState.STATIC,
                        stepIndex = index,
                        page = p,
                        delegate = pageCallbacks
                    )

                    staticPages.add(pageView)
                    staticPagesContainer.addView(pageView)
                }
            }

            override fun bindBackgroundPage(page: DynamicConfiguration.Page) {
                backgroundPage.showPage(
                    layer = ActivityState.BACKGROUND,
                    stepIndex = null,
                    page = page,
                    delegate = pageCallbacks
                )
                // Ties each step indicator to the shared pager so it follows the current item.
                backgroundPage.stepIndicatorViews.forEach {
                    it.setViewPager(viewPager)
                }
            }

            override fun bindForegroundPage(page: DynamicConfiguration.Page) {
                foregroundPage.showPage(
                    layer = ActivityState.FOREGROUND,
                    stepIndex = null,
                    page = page,
                    delegate = pageCallbacks
                )
                // Same pager wiring as the background page, so indicators on either layer follow
                // swipes.
                foregroundPage.stepIndicatorViews.forEach {
                    it.setViewPager(viewPager)
                }
            }

            override fun onVisibilityChanged(isVisible: Boolean) {
                listener?.onVisibilityChanged(isVisible)
            }

            override fun setPagingEnabled(enabled: Boolean) {
                viewPager.setPagingEnabled(enabled = enabled)
            }

            override fun setLayerPages(pages: List<DynamicConfiguration.Page>) {
                layerAdapter.setPages(pages = pages)
            }

            // Looks for the view in the layer page at pageIndex first, then in the static page at
            // the same index, then in foregroundPage, then in backgroundPage. The first match
            // decides the result.
            override fun isViewVisible(pageIndex: Int, viewId: Int): Boolean {
                val pageView = layerAdapter.getPageViewAt(position = pageIndex)
                val layerPageView = pageView.findViewById<View>(viewId)
                if (layerPageView != null) {
                    return isVisibleUpToRoot(layerPageView)
                }

                // A missing static page at pageIndex is skipped.
                val staticPageView = staticPages.getOrNull(pageIndex)?.findViewById<View>(viewId)
                if (staticPageView != null) {
                    return isVisibleUpToRoot(staticPageView)
                }

                val foregroundPageView = foregroundPage.findViewById<View>(viewId)
                if (foregroundPageView != null) {
                    return isVisibleUpToRoot(foregroundPageView)
                }

                val backgroundPageView = backgroundPage.findViewById<View>(viewId)
                if (backgroundPageView != null) {
                    return isVisibleUpToRoot(backgroundPageView)
                }

                return false
            }

            // Walks up the parent chain and returns true only if this view and every View ancestor
            // are VISIBLE. A non-View parent, such as the window root, ends the walk as visible.
            // Alpha and size are not checked.
            private fun isVisibleUpToRoot(view: View?): Boolean {
                if (view == null) return false

                if (view.visibility != View.VISIBLE) {
                    return false
                }

                val parent = view.parent

                return if (parent == null) {
                    true
                } else if (parent is View) {
                    isVisibleUpToRoot(parent)
                } else {
                    true
                }
            }
        }

    /**
     * The controller receives this view's callbacks and uses local storage as its manager.
     */
    private fun createPresenter(): PresenterContract.Presenter =
        PageContainerHorizontalMultiPagesController(
            screen = createCallbacks(),
            pageContainerHorizontalMultiPagesManager = DynamicScreen2.localStorage
        )

    private fun createPageCallbacks(): PageContainerHorizontalMultiPagesPageView.PageViewCallbacks =
        object : PageContainerHorizontalMultiPagesPageView.PageViewCallbacks {
            // Throws a NullPointerException if a page asks before bind has stored the flow.
            override fun getLayerNavigationFlow(): LayerNavigationFlow = layerNavigationFlow!!

            override fun getPlacementRequest(): PlacementRequest = placementRequest!!

            // The page index is the pager's current item, not the stepIndex given to showPage.
            override fun getPageIndex(): Int = getCurrentStepIndex()

            // Remaps the arguments: the current pager item goes in as requestCode, sequenceUuid as
            // message and isFinal as pagingEnabled.
            override fun onBoardingSkipped(onBoardingSkipReason: Listener.OnBoardingSkipReason, sequenceUuid: String?, isFinal: Boolean) {
                presenter.onBoardingSkip(
                    requestCode = this.getPageIndex(),
                    onBoardingSkipReason = onBoardingSkipReason,
                    message = sequenceUuid,
                    pagingEnabled = isFinal
                )
            }

            // Shows the loader overlay or removes it from layout entirely with GONE.
            override fun setLoading(isLoading: Boolean) {
                loaderContainer.visibility = if (isLoading) VISIBLE else GONE
            }

            override fun onActionsCollected(layer: ActivityState, integer: Int?, actions: List<Action>) {
                presenter.setActions(layer = layer, pageIndex = integer, actions = actions)
            }

            // Only changes the pager's animation duration, and a null value is passed through
            // unchanged; it does not change the current item.
            override fun setStepIndex(previousTransitionDurationMS: Int?) {
                viewPager.setAnimationDurationMs(durationMs = previousTransitionDurationMS)
            }

            override fun finish() {
                // Jumps to the last adapter item; for example, with 5 pages it goes to item 4.
                viewPager.setCurrentItem(viewPager.adapter!!.count - 1)
            }

            // Moves one item back from index. For example, index 3 selects item 2, while index 0
            // would give -1 and throws an IllegalStateException through error.
            override fun setPageProgress(index: Int) {
                val previousPage = index - 1
                if (previousPage < 0) {
                    error("Cannot scroll to $previousPage")
                }
                viewPager.currentItem = previousPage
            }

            // Offset in the opposite direction to setPageProgress: index 2 selects item 3.
            override fun setPageIndex(index: Int) {
                viewPager.currentItem = index + 1
            }

            // Needs bind to have run, and the stored container must also be a
            // DynamicConfiguration.PageContainer for the cast to succeed.
            override fun getPageContainerUuid(): String = (pageContainer!! as DynamicConfiguration.PageContainer).pageContainerUuid
        }

    /**
     * Each callback casts the captured context to Activity, so this view has to be hosted directly
     * by an activity.
     */
    private fun createLifecycleObserver(context: Context) =
        object : DefaultLifecycleObserver {
            // Suspends every layer and hides the adapter's pages before telling the presenter
            // about the cancel.
            override fun onPause(owner: LifecycleOwner) {
                backgroundPage.onPageSuspended()
                foregroundPage.onPageSuspended()

                staticPages.forEach {
                    it.onPageSuspended()
                }

                layerAdapter.hideAllPages()

                presenter.onCancel(context as Activity)
            }

            // Mirrors onPause in the same order, then reports progress at the current pager item.
            override fun onResume(owner: LifecycleOwner) {
                backgroundPage.onPageResumed()
                foregroundPage.onPageResumed()
                staticPages.forEach {
                    it.onPageResumed()
                }
                layerAdapter.showAllPages()

                presenter.onProgress(context as Activity, getCurrentStepIndex())
            }
        }

    private fun createPageChangeListener(): ViewPager.OnPageChangeListener = object : ViewPager.OnPageChangeListener {
        // selectedPage starts at -1, so the first onPageScrolled always counts as a page change,
        // with fromPage -1.
        private val unsetPage = -1
        private var selectedPage: Int = unsetPage

        // Only the static page at selected stays VISIBLE and all others become GONE; a selected
        // value outside the list hides all of them.
        private fun updateVisibility(selected: Int) {
            (0 until staticPages.size).forEach { index ->
                val stepView = staticPages[index]
                if (index == selected) {
                    stepView.visibility = VISIBLE
                } else {
                    stepView.visibility = GONE
                }
            }
        }

        // Picks the static page to show mid-swipe. With selectedPage 2 and position 2 (dragging
        // forward), offset 0.6 gives 3 and offset 0.4 gives 2. With selectedPage 3 and position 2
        // (dragging back), offset 0.5 still gives 3 and 0.4 gives 2. Any other pair returns
        // position, and an unset selectedPage counts as 0.
        private fun computeTargetPage(selectedPosition: Int, positionOffset: Float): Int {
            val safeSelectedPage = if (this.selectedPage < 0) {
                0
            } else {
                this.selectedPage
            }
            // Initialise the target position to the new one
            var targetPosition = selectedPosition
            // If the scrolled page is the selected one, move to the next page past the halfway point
            if (safeSelectedPage == targetPosition) {
                if (positionOffset > 0.5f) {
                    targetPosition++
                }
            } else if (safeSelectedPage == targetPosition + 1) {
                if (!(positionOffset < 0.5f)) {
                    targetPosition++
                }
            }

            return targetPosition
        }

        // All selection handling happens here, because onPageSelected is empty. During a drag,
        // position is the left-hand page and positionOffset runs from 0 to 1 toward position + 1.
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            if (staticPages.isNotEmpty()) {
                val targetPosition = computeTargetPage(position, positionOffset)
                val targetStepView = staticPages[targetPosition]
                updateVisibility(targetPosition)
                val currentStepView = staticPages[position]
                val nextStepView = if (position + 1 < staticPages.size) {
                    staticPages[position + 1]
                } else {
                    null
                }

                // These reduce to max(1 - 4o, 0) and max(4o - 3, 0). At o = 0 the current page is
                // 1 and the next is 0. From o = 0.25 to 0.75 both are 0. At o = 1 the next page is
                // 1, so the two pages cross-fade through a blank gap.
                val currentAlpha = max(((1f - positionOffset) * 2f - 1f) * 2f - 1f, 0f)
                val nextAlpha = max((positionOffset * 2f - 1f) * 2f - 1f, 0f)
                currentStepView.setViewsAlpha(currentAlpha)
                nextStepView?.setViewsAlpha(nextAlpha)
                // The target page takes the alpha of whichever side of the halfway point the drag
                // is on.
                if (positionOffset > 0.5f) {
                    targetStepView.setViewsAlpha(nextAlpha)
                } else {
                    targetStepView.setViewsAlpha(currentAlpha)
                }
            }

            // Reached only when position differs from the last recorded page, so each change is
            // reported once.
            if (selectedPage == position) return

            // The container comes from the hosting PageContainerActivity rather than the one
            // stored by bind, and getPageContainer2 must return non-null.
            presenter.onSwipe(
                pageContainer = (context as PageContainerActivity).getPageContainer2()!! as DynamicConfiguration.MultiPageContainer,
                fromPage = selectedPage,
                toPage = position
            )

            // Page has really changed, update the PageView accordingly
            val previouslySelectedPage = selectedPage
            selectedPage = position

            // Notify previously selected page if there is one
            if (previouslySelectedPage != unsetPage) {
                // Hidden and shown events go to both the layer page and the static page at the
                // same index; the range checks skip indexes with no static page.
                layerAdapter.findPageViewAt(position = previouslySelectedPage)?.onPageHidden()
                if (previouslySelectedPage in 0 until staticPages.size) staticPages[previouslySelectedPage].onPageHidden()
            }
            // Notify selected page
            layerAdapter.findPageViewAt(position = position)?.onPageShown()
            if (position in 0 until staticPages.size) staticPages[position].onPageShown()
        }

        override fun onPageScrollStateChanged(state: Int) {
        }

        override fun onPageSelected(position: Int) {
        }
    }

    /**
     * Offers the close to the current layer page, every static page, the foreground page and the
     * background page, and returns true if any of them handled it.
     */
    fun close(closeActionBehaviour: PageContainerManager.CloseActionBehaviour): Boolean {
        val pageClosed = layerAdapter.closePageAt(
            position = viewPager.currentItem,
            closeActionBehaviour = closeActionBehaviour
        )

        // The infix or evaluates both operands, so every static page is asked even after one has
        // returned true.
        val stepClosed = staticPages.fold(false) { acc, stepViews ->
            acc or stepViews.onCloseRequested(closeActionBehaviour)
        }

        val foregroundClosed = foregroundPage.onCloseRequested(closeActionBehaviour)
        val backgroundClosed = backgroundPage.onCloseRequested(closeActionBehaviour)

        // All four results are computed before this expression, so the short-circuiting || no
        // longer skips any page.
        return pageClosed ||
                stepClosed ||
                foregroundClosed || backgroundClosed
    }

    /**
     * With a non-null root, inflate attaches the layout to view and returns the root, so
     * layoutView is this view itself.
     */
    private fun inflateLayout(view: ViewGroup, @LayoutRes layoutId: Int): View {
        return inflate(view.context, layoutId, view)
    }

    /**
     * The fields are stored before the presenter is told, so any callbacks it triggers can already
     * read them.
     */
    fun bind(
        placementRequest: PlacementRequest,
        layerNavigationFlow: LayerNavigationFlow,
        pageContainer: DynamicConfiguration.MultiPageContainer
    ) {
        this.placementRequest = placementRequest
        this.layerNavigationFlow = layerNavigationFlow
        this.pageContainer = pageContainer
        presenter.setPageContainer(pageContainer = pageContainer)
    }

    private fun getCurrentStepIndex() = viewPager.currentItem

    /**
     * The context must be an AppCompatActivity; otherwise this cast throws when the view is
     * attached.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        (context as AppCompatActivity).lifecycle.addObserver(lifecycleObserver)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        (context as AppCompatActivity).lifecycle.removeObserver(lifecycleObserver)

    }

    /**
     * Replaces any earlier listener; passing null stops the notifications.
     */
    fun setListener(listener: VisibilityListener?) {
        this@PageContainerHorizontalMultiPagesView.listener = listener
    }
}
