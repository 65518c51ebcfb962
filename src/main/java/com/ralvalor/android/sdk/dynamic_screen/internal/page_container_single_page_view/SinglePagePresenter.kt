/*
 * Runs one page inside a single-page container, turning input, survey and container events into
 * action executions tied to this container's and page's UUIDs. onResume registers three listeners,
 * runs a background pass over the page's actions, starts delayed actions and videos, and reports
 * the page as shown. onPause cancels delayed actions, pauses videos, removes the same listeners
 * and reports the page as hidden. The resumed flag is shared with the container listener so
 * container actions are dropped while paused. Survey choice actions go to the SurveyChoiceHandler,
 * and every other handled type goes to the ActionExecutor.
 */
package com.ralvalor.android.sdk.dynamic_screen.internal.page_container_single_page_view

import android.app.Activity
import com.ralvalor.android.sdk.dynamic_screen.action.Action
import com.ralvalor.android.sdk.dynamic_screen.action.HideAction
import com.ralvalor.android.sdk.dynamic_screen.action.InputImagePreviewAction
import com.ralvalor.android.sdk.dynamic_screen.action.ShowAction
import com.ralvalor.android.sdk.dynamic_screen.action.ShowHideOnConditionsAction
import com.ralvalor.android.sdk.dynamic_screen.action.SurveyChoiceAction
import com.ralvalor.android.sdk.dynamic_screen.filter.Filter
import com.ralvalor.android.sdk.dynamic_screen.main.Listener
import rendaria.ActionExecutor
import rendaria.EventCallback
import rendaria.FilterPredicate
import rendaria.LayerPageManager
import rendaria.DynamicConfiguration
import rendaria.PageContainerNavigator
import rendaria.ScreenInputManager
import rendaria.SurveyAnswerStore
import rendaria.KeyProvider
import org.json.JSONException

internal class SinglePagePresenter(
    private val screen: SinglePageContract.ViewCallbacks,
    actions: List<Action>,
    private val actionExecutor: ActionExecutor,
    private val filterEvaluator: FilterPredicate,
    private val inputInternalManager: ScreenInputManager,
    private val layerPageManager: LayerPageManager,
    private val layerEmbeddedViewManager: EventCallback,
    private val pageContainerManagerInternal: PageContainerNavigator,
    private val surveyInternalManager: SurveyAnswerStore,
    private val pageContainer: DynamicConfiguration.SinglePageContainer,
    private val uuidManager: KeyProvider,
    private val addOn: SurveyChoiceHandler,
) : SinglePageContract.Presenter {
    /**
     * Set first in onResume and cleared first in onPause, and read only by the container listener
     * to skip execution while paused.
     */
    private var resumed = false
    private val actions: List<Action> = actions

    /**
     * A copy of the constructor list made with toList, so later changes to the caller's list never
     * reach the loops below, all of which iterate this copy.
     */
    private val visibleActions: List<Action> = actions.toList()

    /**
     * The listeners are built once at construction so that onPause removes the very instances
     * onResume added.
     */
    private val inputImageListener: ScreenInputManager.Listener2 = createInputImageListener()
    private val surveyListener: SurveyAnswerStore.AnswerChangeListener = createSurveyListener()
    private val pageContainerListener: PageContainerNavigator.ActionListener = createPageContainerListener()

    private fun createInputImageListener(): ScreenInputManager.Listener2 {
        return object : ScreenInputManager.Listener2 {
            override fun onImageChanged(inputImageId: String) = handleImageChanged(inputImageId)

            /**
             * Any text change reruns the whole background pass, not just the actions tied to that
             * input.
             */
            override fun onTextChanged(inputImageId: String) = executeBackgroundActions()
        }
    }

    private fun createPageContainerListener(): PageContainerNavigator.ActionListener {
        return object : PageContainerNavigator.ActionListener() {
            override fun onAction(action: Action, actionLocation: PageContainerNavigator.ActionLocation) {
                // Events from any other location return here before the superclass sees them.
                if (actionLocation != PageContainerNavigator.ActionLocation.SINGLE_PAGE_CONTAINER_PAGE) return
                super.onAction(action, actionLocation)

                // super.onAction still runs while paused, and only the local execution is skipped.
                if (!resumed) return
                executeAction(action)
            }
        }
    }

    private fun createSurveyListener(): SurveyAnswerStore.AnswerChangeListener {
        return object : SurveyAnswerStore.AnswerChangeListener {
            override fun onAnswersChanged(questionId: String) {
                // Every ShowHideOnConditionsAction reruns on any answer change, but a
                // SurveyChoiceAction is forwarded only when its question matches; a change to "q1"
                // forwards a choice for "q1" and skips one for "q2".
                for (action in visibleActions) {
                    if (action is ShowHideOnConditionsAction) {
                        // The default origin is used, so survey-triggered condition checks run as
                        // USER operations, unlike the BACKGROUND pass.
                        val executionContext = createExecutionContext()
                        actionExecutor.execute(action, executionContext)
                    } else if (action is SurveyChoiceAction) {
                        if (questionId != action.surveyChoice.questionId) continue
                        addOn.onSurveyChoice(action)
                    }
                }
            }
        }
    }

    override fun onResume(activity: Activity) {
        resumed = true

        pageContainerManagerInternal.addActionListener(pageContainerListener)
        inputInternalManager.addListener(inputImageListener)
        surveyInternalManager.addListener(surveyListener)

        // Listeners are registered before the background pass, then the view starts delayed
        // actions and videos.
        startBackgroundActions()
        screen.postDelayedActions()
        screen.startVideos()

        // onPause sends the same page UUID, container UUID and capabilities triple to pageHidden.
        layerPageManager.pageShown(
            LayerPageManager.PageInfo(
                pageContainer.page.pageUuid,
                pageContainer.pageContainerUuid,
                pageContainer.page.capabilities
            )
        )
    }

// --- Action Context Management ---

    private fun createExecutionContext(
        origin: Listener.OperationLayer.OperationOrigin = Listener.OperationLayer.OperationOrigin.USER,
    ): ActionExecutor.ExecutionContext {
        // Each context gets a fresh operation chain, so no two executions share one; the origin is
        // USER unless the background pass passes BACKGROUND.
        val operationChain = Action.OperationChain(uuidManager, origin)
        return ActionExecutor.ExecutionContext(
            pageContainer.pageContainerUuid,
            pageContainer.page.pageUuid,
            operationChain
        )
    }

    // --- Filter Evaluation and Action Execution ---
    /**
     * Evaluates if an action's filter passes.
     *
     * @param action The [Action] containing the filter to evaluate.
     * @return `true` if the filter passes, `false` otherwise.
     */
    private fun passesFilter(action: Action): Boolean {
        val filter: Filter? = action.filter
        // The filter may be null and is passed on as is, so the evaluator decides how a missing
        // filter is treated.
        return filterEvaluator.accept(filter)
    }

    override fun execute(
        action: Action,
        executionContext: ActionExecutor.ExecutionContext,
    ) {
        actionExecutor.execute(action, executionContext)
    }

    override fun runPendingAction() {
        // Runs whatever action the view currently holds, with USER origin; a null action means
        // nothing runs.
        val action = screen.currentAction
        if (action != null) {
            val executionContext = createExecutionContext()
            actionExecutor.execute(action, executionContext)
        }
    }

    // --- Lifecycle and Event Handling ---

    override fun onPause(activity: Activity) {
        resumed = false
        screen.cancelDelayedActions()
        screen.pauseVideos()

        pageContainerManagerInternal.removeActionListener(pageContainerListener)
        inputInternalManager.removeListener(inputImageListener)
        surveyInternalManager.removeListener(surveyListener)

        layerPageManager.pageHidden(
            LayerPageManager.PageInfo(
                pageContainer.page.pageUuid,
                pageContainer.pageContainerUuid,
                pageContainer.page.capabilities
            )
        )
    }

    /**
     * Nothing to do here, since all teardown happens in onPause.
     */
    override fun onStop() {
    }

    override fun executeAction(action: Action) {
        val executionContext = createExecutionContext()
        actionExecutor.execute(action, executionContext)
    }

    @Throws(JSONException::class)
    override fun onEmbeddedEvent(
        embeddedUiId: String,
        actionType: String,
        actionValue: String,
    ) {
        // The argument order is changed: type, value, container UUID, page UUID, then the embedded
        // UI id last.
        layerEmbeddedViewManager.onEvent(
            actionType,
            actionValue,
            pageContainer.pageContainerUuid,
            pageContainer.page.pageUuid,
            embeddedUiId
        )
    }

    /**
     * Handles input image changes, executing relevant [InputImagePreviewAction]s.
     *
     * @param inputImageId The ID of the input image that changed.
     */
    private fun handleImageChanged(inputImageId: String) {
        // Only previews bound to the changed input id run, with USER origin; other previews and
        // action types are skipped.
        for (action in visibleActions) {
            if (action is InputImagePreviewAction) {
                val inputImagePreviewAction: InputImagePreviewAction = action
                if (inputImagePreviewAction.inputImageId == inputImageId) {
                    val executionContext = createExecutionContext()
                    actionExecutor.execute(action, executionContext)
                }
            }
        }
    }

    /**
     * Executes the background actions; called on resume and when an input text changes.
     */
    private fun executeBackgroundActions() {
        // Preview and conditional show/hide actions always run, plain Show and Hide run only if
        // their filter passes, and all three use BACKGROUND origin. Survey choices are forwarded
        // without the question check used in the survey listener, and other action types are
        // ignored.
        for (action in visibleActions) {
            if (action is InputImagePreviewAction || action is ShowHideOnConditionsAction) {
                val context = createExecutionContext(Listener.OperationLayer.OperationOrigin.BACKGROUND)
                actionExecutor.execute(action, context)
            } else if (action is ShowAction || action is HideAction) {
                if (passesFilter(action)) {
                    val context = createExecutionContext(Listener.OperationLayer.OperationOrigin.BACKGROUND)
                    actionExecutor.execute(action, context)
                }
            } else if (action is SurveyChoiceAction) {
                addOn.onSurveyChoice(action)
            }
        }
    }

    /**
     * Starts background actions when the host is resumed.
     */
    private fun startBackgroundActions() = executeBackgroundActions()

    /**
     * Handles survey choice actions.
     */
    fun interface SurveyChoiceHandler {
        /**
         * Handles survey choices.
         *
         * @param action The [SurveyChoiceAction] containing the choice to execute.
         */
        fun onSurveyChoice(action: SurveyChoiceAction)
    }
}
