/*
 * Shows a multi-page container on a screen and passes user events to an action-callbacks object.
 * setPageContainer keeps the container, binds its page groups to the screen in a fixed order, and
 * then turns paging on or off. setActions keeps a separate list of actions for each layer and page
 * index. onCancel, onProgress and onSwipe are forwarded to the callbacks object, and their
 * Activity argument is not passed along.
 */
package com.ralvalor.android.sdk.dynamic_screen.internal.page_container_horizontal_multi_pages_view

import android.app.Activity
import com.ralvalor.android.sdk.dynamic_screen.action.Action
import com.ralvalor.android.sdk.dynamic_screen.main.Listener
import rendaria.ActivityState
import rendaria.DynamicConfiguration.MultiPageContainer
import rendaria.ActionCallbacks
import java.util.Collections

internal class PageContainerHorizontalMultiPagesController(
    private val screen: PresenterContract.ViewCallbacks,
    private val pageContainerHorizontalMultiPagesManager: ActionCallbacks,
) : PresenterContract.Presenter {

    /**
     * Maps a layer to a map from page index to actions. The inner map is a HashMap, so a null page
     * index is a valid key of its own.
     */
    private val actionsByLayer = HashMap<ActivityState, MutableMap<Int?, List<Action>>>()

    private var pageContainer: MultiPageContainer? = null

    /**
     * Paging follows the container's interactive flag: an interactive container can be swiped and
     * any other cannot.
     */
    private val MultiPageContainer.isAnimated: Boolean
        get() {
            return this.isInteractive
        }

    /**
     * Moving pages are set before static pages, and static pages go to the screen as a mutable
     * copy. The background and foreground pages are bound only when present, so a null first or
     * second page leaves the screen as it was.
     */
    private fun MultiPageContainer.applyPageContainer() {
        screen.setLayerPages(this.movingPages)
        screen.bindStaticPages(this.staticPages.toMutableList())

        this.firstPage?.also { screen.bindBackgroundPage(it) }
        this.secondPage?.also { screen.bindForegroundPage(it) }
    }

    override fun setPageContainer(pageContainer: MultiPageContainer) {
        this.pageContainer = pageContainer

        pageContainer.applyPageContainer()
        // Paging is set after the pages are bound, based on the container just stored.
        screen.setPagingEnabled(pageContainer.isAnimated)
    }

    override fun onBoardingSkip(
        requestCode: Int,
        onBoardingSkipReason: Listener.OnBoardingSkipReason,
        message: String?,
        pagingEnabled: Boolean
    ) {
        // A close ends the container: the flag (finish the affinity too) goes to the screen, the
        // other skip arguments are ignored.
        screen.onVisibilityChanged(pagingEnabled)
    }

    override fun setActions(layer: ActivityState, pageIndex: Int?, actions: List<Action>) {
        // A layer seen for the first time gets an empty inner map, so the non-null assertion below
        // cannot fail.
        if (!actionsByLayer.containsKey(layer)) {
            actionsByLayer[layer] = HashMap()
        }

        // The caller's list is copied and then wrapped as read-only. Later changes to the caller's
        // list do not reach the stored one, and the stored one cannot be changed. Calling again
        // with the same layer and index replaces the earlier list.
        actionsByLayer[layer]!![pageIndex] = Collections.unmodifiableList(ArrayList(actions))
    }

    override fun onCancel(activity: Activity) {
        pageContainerHorizontalMultiPagesManager.onCancel()
    }

    override fun onProgress(activity: Activity, progress: Int) {
        pageContainerHorizontalMultiPagesManager.onProgress(progress)
    }

    override fun onSwipe(
        pageContainer: MultiPageContainer,
        fromPage: Int,
        toPage: Int
    ) {
        pageContainerHorizontalMultiPagesManager.onSwipe(pageContainer, fromPage, toPage)
    }
}
