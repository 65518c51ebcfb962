/*
 * Defines both directions of talk between a horizontal multi-pages view and its controller. The
 * view reports its page container, actions, cancel, progress and swipes through Presenter. The
 * controller binds pages and sets paging and visibility through ViewCallbacks. Both interfaces are
 * internal, so only code in this module can implement or call them.
 */
package com.ralvalor.android.sdk.dynamic_screen.internal.page_container_horizontal_multi_pages_view

import android.app.Activity
import com.ralvalor.android.sdk.dynamic_screen.action.Action
import com.ralvalor.android.sdk.dynamic_screen.main.Listener
import rendaria.ActivityState
import rendaria.DynamicConfiguration

/**
 * Between a horizontal multi-pages view and its controller.
 */
internal interface PresenterContract {

    /**
     * What the view asks of its controller.
     */
    interface Presenter {
        fun setPageContainer(pageContainer: DynamicConfiguration.MultiPageContainer)

        fun onBoardingSkip(
            requestCode: Int,
            onBoardingSkipReason: Listener.OnBoardingSkipReason,
            message: String?,
            pagingEnabled: Boolean
        )

        /**
         * pageIndex is nullable, so an implementation has to accept calls that carry no page
         * index.
         */
        fun setActions(layer: ActivityState, pageIndex: Int?, actions: List<Action>)

        fun onCancel(activity: Activity)

        fun onProgress(activity: Activity, progress: Int)

        fun onSwipe(pageContainer: DynamicConfiguration.MultiPageContainer, fromPage: Int, toPage: Int)
    }

    /**
     * What the controller asks of its view: the pages to bind, paging and visibility.
     */
    interface ViewCallbacks {
        /**
         * The pages come as a MutableList, so the receiver gets a list it is allowed to change.
         */
        fun bindStaticPages(pages: MutableList<DynamicConfiguration.Page>)

        fun bindBackgroundPage(page: DynamicConfiguration.Page)

        fun bindForegroundPage(page: DynamicConfiguration.Page)

        fun onVisibilityChanged(isVisible: Boolean)

        fun setPagingEnabled(enabled: Boolean)

        fun setLayerPages(pages: List<DynamicConfiguration.Page>)

        /**
         * Visibility is asked by page index and view id together, because the same view id can
         * occur on several pages.
         */
        fun isViewVisible(pageIndex: Int, viewId: Int): Boolean
    }
}
