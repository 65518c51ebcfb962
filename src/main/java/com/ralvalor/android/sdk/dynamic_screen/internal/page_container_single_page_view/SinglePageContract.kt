package com.ralvalor.android.sdk.dynamic_screen.internal.page_container_single_page_view

import android.app.Activity
import com.ralvalor.android.sdk.dynamic_screen.action.Action
import org.json.JSONException
import rendaria.ActionExecutor

/**
 * Between a single-page view and its presenter.
 */
interface SinglePageContract {

    /**
     * What the view asks of its presenter: lifecycle, actions to run and embedded UI events.
     */
    interface Presenter {
        fun onResume(activity: Activity)

        fun onPause(activity: Activity)

        fun onStop()

        fun executeAction(action: Action)

        fun execute(action: Action, executionContext: ActionExecutor.ExecutionContext)

        fun runPendingAction()

        @Throws(JSONException::class)
        fun onEmbeddedEvent(embeddedUiId: String, actionType: String, actionValue: String)
    }

    /**
     * What the presenter asks of its view: videos and delayed actions follow the page being shown,
     * and the action waiting to run.
     */
    interface ViewCallbacks {
        fun setNavigationEnabled(enabled: Boolean)

        fun pauseVideos()

        fun startVideos()

        fun cancelDelayedActions()

        fun postDelayedActions()

        val currentAction: Action?
    }
}
