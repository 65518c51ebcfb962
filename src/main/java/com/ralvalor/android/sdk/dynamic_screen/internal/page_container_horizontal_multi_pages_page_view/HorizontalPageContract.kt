package com.ralvalor.android.sdk.dynamic_screen.internal.page_container_horizontal_multi_pages_page_view

import com.ralvalor.android.sdk.dynamic_screen.action.Action
import rendaria.ActionExecutor

/**
 * Between a page of a horizontal multi-pages container and its presenter.
 */
internal interface HorizontalPageContract {

    /**
     * What the page view asks of its presenter: its visibility and lifecycle, the step buttons and
     * the actions to run.
     */
    interface Presenter {
        fun onPageShown()

        fun onPageHidden()

        fun onPageResumed()

        fun onPageSuspended()

        fun onAttached()

        fun onDetached()

        fun onPreviousStepClicked()

        fun onNextStepClicked(buttonId: String?, selectedValues: List<String>?, buttonLabel: String?, targetIndex: Int?)

        fun onGoToLastStepClicked(eventPayload: String)

        fun sendEmbeddedAction(embeddedUiId: String, actionType: String, actionValue: String)

        fun executeAction(action: Action)

        fun executeActionInContext(action: Action, executionContext: ActionExecutor.ExecutionContext)
    }

    /**
     * What the presenter asks of its page view: its step, progress, videos and delayed actions.
     */
    interface PagePresenterCallbacks {
        fun getPageIndex(): Int

        fun setPageIndex(index: Int)

        fun setPageProgress(progress: Int)

        fun isViewVisible(id: Int): Boolean

        fun startVideos()

        fun pauseVideos()

        fun cancelDelayedActions()

        fun resumeDelayedActions()

        fun setStepIndex(stepIndex: Int?)

        fun finish()
    }
}
