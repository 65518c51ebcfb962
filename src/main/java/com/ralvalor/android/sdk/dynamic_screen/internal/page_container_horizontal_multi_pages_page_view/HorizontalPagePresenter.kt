/*
 * Presents one page inside a horizontal multi-page container. It tracks two flags: `active` (the
 * page is the open one) and `suspended`. It uses them to report shown and hidden events to the
 * layer page manager and to decide which forwarded actions run. `onAttached` registers four
 * listeners: navigator actions, swipe and progress, input, and survey answers. `onDetached`
 * removes the same instances, so the two calls must come in pairs. Visibility, inject and initial
 * actions run with a background-origin context, while `executeAction` uses the user origin. Step
 * buttons report to the `Listener` with flags computed from the action list before the screen
 * changes step.
 */
package com.ralvalor.android.sdk.dynamic_screen.internal.page_container_horizontal_multi_pages_page_view

import com.ralvalor.android.sdk.dynamic_screen.action.Action
import com.ralvalor.android.sdk.dynamic_screen.action.BuyAction
import com.ralvalor.android.sdk.dynamic_screen.action.HideAction
import com.ralvalor.android.sdk.dynamic_screen.action.InjectBillingTextAction
import com.ralvalor.android.sdk.dynamic_screen.action.InjectInputTextAction
import com.ralvalor.android.sdk.dynamic_screen.action.InputImagePreviewAction
import com.ralvalor.android.sdk.dynamic_screen.action.LoginAction
import com.ralvalor.android.sdk.dynamic_screen.action.LoginAppleAction
import com.ralvalor.android.sdk.dynamic_screen.action.LoginFacebookAction
import com.ralvalor.android.sdk.dynamic_screen.action.LoginGoogleAction
import com.ralvalor.android.sdk.dynamic_screen.action.RegisterAction
import com.ralvalor.android.sdk.dynamic_screen.action.RegisterAppleAction
import com.ralvalor.android.sdk.dynamic_screen.action.RegisterFacebookAction
import com.ralvalor.android.sdk.dynamic_screen.action.RegisterGoogleAction
import com.ralvalor.android.sdk.dynamic_screen.action.ShowAction
import com.ralvalor.android.sdk.dynamic_screen.action.ShowHideOnConditionsAction
import com.ralvalor.android.sdk.dynamic_screen.action.SurveyChoiceAction
import com.ralvalor.android.sdk.dynamic_screen.main.Listener
import com.ralvalor.android.sdk.dynamic_screen.main.Listener.OperationLayer.OperationOrigin

import rendaria.ActionCallbacks
import rendaria.ActionExecutor
import rendaria.ActivityState
import rendaria.DynamicConfiguration
import rendaria.EventCallback
import rendaria.FilterPredicate
import rendaria.LayerPageManager
import rendaria.LayerPageManager.PageInfo
import rendaria.PageContainerNavigator
import rendaria.PageContainerNavigator.ActionLocation
import rendaria.PlacementRequest
import rendaria.ScreenInputManager
import rendaria.SurveyAnswerStore
import rendaria.KeyProvider

import org.json.JSONException

/**
 * A null `targetPageIndex` makes this presenter treat itself as the target in every check.
 * Otherwise video playback, delayed actions and shown/hidden reporting depend on the screen's
 * current index matching it.
 */
internal class HorizontalPagePresenter(
    private val screen: HorizontalPageContract.PagePresenterCallbacks,
    private val layer: ActivityState,
    private val actions: List<Action>,
    private val listener: Listener,
    private val filterEvaluator: FilterPredicate,
    private val actionExecutor: ActionExecutor,
    private val pageContainerManagerInternal: PageContainerNavigator,
    private val pageContainerHorizontalMultiPagesActivityManager: ActionCallbacks,
    private val inputInternalManager: ScreenInputManager,
    private val layerPageManager: LayerPageManager,
    private val layerEmbeddedViewManager: EventCallback,
    private val surveyInternalManager: SurveyAnswerStore,
    private val pageContainerUuid: String,
    private val placementRequest: PlacementRequest,
    private val page: DynamicConfiguration.Page,
    private val pageContainer: DynamicConfiguration.PageContainer,
    private val uuidManager: KeyProvider,
    private val targetPageIndex: Int?,
    private val surveyChoiceCallback: SurveyChoiceCallback
): HorizontalPageContract.Presenter {

    /**
     * Interface notified when a survey choice is selected
     */
    fun interface SurveyChoiceCallback {
        /**
         * @param action selected action
         */
        fun onSurveyChoiceSelected(action: SurveyChoiceAction)
    }

    // Current opened page
    private var active = false

    // Whether the page is suspended
    private var suspended = false

    // Immutable list of actions
    private val actionList = actions.toList()

    // Set up listeners
    private val executionListener = createActionLocationListener()
    /**
     * The listeners are built once at construction, so the instances added in `onAttached` are the
     * very ones `onDetached` can remove.
     */
    private val pageContainerActivityListener = createPageContainerActivityListener()
    private val inputListener = createInputListener()
    private val surveyListener: SurveyAnswerStore.AnswerChangeListener = createSurveyListener()

    /**
     * Notify page hidden
     */
    override fun onPageHidden() {
        // Clearing `active` also stops moving-page and static-page actions from being forwarded,
        // and blocks the target-page branch in `onPageResumed` and `onPageSuspended`.
        active = false
        layerPageManager.pageHidden(
            PageInfo(
                page.pageUuid,
                pageContainer.pageContainerUuid,
                page.capabilities
            )
        )
    }

    /**
     * Notify page resumed
     */
    override fun onPageResumed() {
        // Clearing `suspended` here lets the action listener forward actions again.
        suspended = false
        // If target page specified, then it should be the current one
        // If nothing was specified, then it's the current one anyway
        val show = targetPageIndex == null ||
                (targetPageIndex != null &&
                        targetPageIndex == screen.getPageIndex() &&
                        active)
        // For example, with `targetPageIndex` 2, the screen at index 2 and the page active, the
        // page is reported shown. With the screen at index 1 nothing is reported. With a null
        // target it is always reported.
        if (show) {
            layerPageManager.pageShown(
                PageInfo(
                    page.pageUuid,
                    pageContainer.pageContainerUuid,
                    page.capabilities
                )
            )
        }
    }

    /**
     * Notify onboarding previous step button clicked
     */
    override fun onPreviousStepClicked() {
        // Index 0 or below throws before the listener or the screen is touched, so callers must
        // not offer this button on the first page.
        val currentStepIndex = screen.getPageIndex()
        if (currentStepIndex <= 0) {
            throw IllegalStateException("Try to do previous action on first page")
        }

        // The listener gets the index read before `setPageProgress` runs, together with flags
        // computed from the current filters and view visibility.
        listener.onOnBoardingPreviousStepButtonClicked(
            Listener.AllLayersData(placementRequest),
            pageContainerUuid,
            currentStepIndex,
            hasFilteredBuyAction(actionList),
            hasVisibleLoginAction(actionList),
            hasVisibleRegisterAction(actionList)
        )

        // The progress value passed is the index that was current when the click arrived.
        screen.setPageProgress(currentStepIndex)
    }

    /**
     * Notify page showed
     */
    override fun onPageShown() {
        // `active` is set before anything else so that moving-page and static-page actions
        // arriving during the calls below already pass the `active` check.
        active = true
        // Show/hide actions run before inject actions, so injected content lands in views whose
        // visibility is already applied.
        executeShowHideActions()
        executeInjectActions()
        layerPageManager.pageShown(
            PageInfo(
                page.pageUuid,
                pageContainer.pageContainerUuid,
                page.capabilities
            )
        )
    }

    /**
     * Notify page suspended
     */
    override fun onPageSuspended() {
        // Setting `suspended` first stops the action listener from forwarding any further actions;
        // show/hide actions still run directly afterwards.
        suspended = true
        executeShowHideActions()
        // This is the same target-page test as in `onPageResumed`, so hidden and shown reports
        // stay symmetric for a given target.
        if (targetPageIndex == null ||
                (targetPageIndex == screen.getPageIndex() &&
                        active)
        ) {
            layerPageManager.pageHidden(
                PageInfo(
                    page.pageUuid,
                    pageContainer.pageContainerUuid,
                    page.capabilities
                )
            )
        }
    }

    /**
     * Register listeners
     */
    override fun onAttached() {
        // All four registrations happen on every attach; attaching twice without detaching would
        // add the listeners twice, depending on how each manager stores them.
        pageContainerManagerInternal.addActionListener(executionListener)
        pageContainerHorizontalMultiPagesActivityManager.addListener(pageContainerActivityListener)
        inputInternalManager.addListener(inputListener)
        surveyInternalManager.addListener(surveyListener)

        // With a null target, or the screen already on the target index, playback and delayed
        // actions resume. Any other index pauses videos and cancels delays.
        val currentStepIndex = screen.getPageIndex()
        if (targetPageIndex == null ||
            currentStepIndex == targetPageIndex
        ) {
            screen.startVideos()
            screen.resumeDelayedActions()
        } else {
            screen.pauseVideos()
            screen.cancelDelayedActions()
        }

        // Visibility and initial actions are re-run on every attach, so the page reflects input
        // and survey state that changed while it was detached.
        refreshActions()
    }

    /**
     * Unregister listeners
     */
    override fun onDetached() {
        // Removal relies on the same listener instances created at construction.
        pageContainerManagerInternal.removeActionListener(executionListener)
        pageContainerHorizontalMultiPagesActivityManager.removeListener(pageContainerActivityListener)
        inputInternalManager.removeListener(inputListener)
        surveyInternalManager.removeListener(surveyListener)
    }

    /**
     * Execute an action with a custom execution context
     */
    override fun executeActionInContext(action: Action, executionContext: ActionExecutor.ExecutionContext) {
        // The caller's context is passed through unchanged, unlike `executeAction`, which builds a
        // user-origin context for this page.
        actionExecutor.execute(action, executionContext)
    }

    /**
     * The listener is notified before `screen.finish()`, so it still sees the index of the page
     * the button was on.
     */
    override fun onGoToLastStepClicked(eventPayload: String) {
        listener.onOnBoardingGoToLastStepButtonClicked(
            Listener.AllLayersData(placementRequest),
            pageContainerUuid,
            eventPayload,
            screen.getPageIndex(),
            hasFilteredBuyAction(actionList),
            hasVisibleLoginAction(actionList),
            hasVisibleRegisterAction(actionList)
        )

        screen.finish()
    }

    override fun onNextStepClicked(
        buttonId: String?,
        selectedValues: List<String>?,
        buttonLabel: String?,
        targetIndex: Int?
    ) {
        // A null `buttonLabel` is reported as an empty string, while `buttonId` and
        // `selectedValues` may stay null.
        listener.onOnBoardingNextStepButtonClicked(
            Listener.AllLayersData(placementRequest),
            pageContainerUuid,
            screen.getPageIndex(),
            hasFilteredBuyAction(actionList),
            hasVisibleLoginAction(actionList),
            hasVisibleRegisterAction(actionList),
            buttonId,
            selectedValues,
            buttonLabel.orEmpty()
        )

        // `targetIndex` may be null; how the screen treats null is up to its implementation, and
        // the page index is re-applied right after.
        screen.setStepIndex(targetIndex)
        // Scroll to the current step
        screen.setPageIndex(screen.getPageIndex())
    }

    /**
     * Forward an action that happened in an embedded view
     */
    @Throws(JSONException::class)
    override fun sendEmbeddedAction(
        embeddedUiId: String,
        actionType: String,
        actionValue: String
    ) {
        // The event is tagged with this container's and page's ids; `onEvent` may throw
        // `JSONException`, which propagates to the caller.
        layerEmbeddedViewManager.onEvent(
            actionType,
            actionValue,
            pageContainer.pageContainerUuid,
            page.pageUuid,
            embeddedUiId
        )
    }
    /**
     * The superclass handler runs first, before the suspended and location checks.
     */
    private fun createActionLocationListener() = object : PageContainerNavigator.ActionListener() {
        override fun onAction(
            action: Action,
            actionLocation: ActionLocation
        ) {
            super.onAction(action, actionLocation)
            // Forward actions for pages in the page container only while resumed
            if (!suspended) {
                when (actionLocation) {
                    // Moving and static locations also need this page to be active. Background and
                    // foreground locations run on every resumed page of the matching layer.
                    ActionLocation.HORIZONTAL_MULTI_PAGE_CONTAINER_MOVING_PAGE -> if (layer == ActivityState.MOVING && active) executeAction(
                        action
                    )

                    ActionLocation.HORIZONTAL_MULTI_PAGE_CONTAINER_BACKGROUND_PAGE -> if (layer == ActivityState.BACKGROUND) executeAction(
                        action
                    )

                    ActionLocation.HORIZONTAL_MULTI_PAGE_CONTAINER_FOREGROUND_PAGE -> if (layer == ActivityState.FOREGROUND) executeAction(
                        action
                    )

                    ActionLocation.HORIZONTAL_MULTI_PAGE_CONTAINER_STATIC_PAGE -> if (layer == ActivityState.STATIC && active) executeAction(
                        action
                    )

                    // Single-page container locations are ignored by this presenter.
                    ActionLocation.SINGLE_PAGE_CONTAINER_PAGE -> {}
                }
            }
        }
    }

    /**
     * Reacts to container-level swipe, progress and completion events to start or stop this page's
     * videos and delayed actions.
     */
    private fun createPageContainerActivityListener(): ActionCallbacks.ActionListener = object : ActionCallbacks.ActionListener {

        override fun onSwipeChanged(
            pageContainer: DynamicConfiguration.MultiPageContainer,
            fromIndex: Int,
            toIndex: Int
        ) {
            // Delayed actions are cancelled on every swipe, then resumed only when there is no
            // target or the swipe lands on it. For example, with target 1, a swipe from 0 to 2
            // pauses videos and leaves the delays cancelled.
            screen.cancelDelayedActions()
            if (targetPageIndex != null &&
                targetPageIndex != toIndex
            ) {
                screen.pauseVideos()
            } else {
                screen.startVideos()
                screen.resumeDelayedActions()
            }
        }

        // Progress can only start videos and delays, never stop them; stopping comes from swipes,
        // completion or attach.
        override fun onProgressChanged(progress: Int) {
            if (targetPageIndex != null &&
                targetPageIndex == progress
            ) {
                screen.startVideos()
                screen.resumeDelayedActions()
            }
        }

        // Completion stops playback and delayed actions regardless of the target.
        override fun onComplete() {
            screen.pauseVideos()
            screen.cancelDelayedActions()
        }
    }

    private fun createInputListener(): ScreenInputManager.Listener2 = object : ScreenInputManager.Listener2 {
        // Only preview actions bound to the changed image id run.
        override fun onImageChanged(inputImageId: String) {
            executeImagePreviewActions(inputImageId)
        }

        override fun onTextChanged(inputImageId: String) {
            // Any text change re-runs all initial actions; the id argument is not used.
            runInitialActions()
        }
    }

    private fun createSurveyListener(): SurveyAnswerStore.AnswerChangeListener = object : SurveyAnswerStore.AnswerChangeListener {

        // Conditional show/hide actions re-run for every changed question. A survey choice is
        // forwarded only when its `questionId` matches, unlike `runInitialActions`, which forwards
        // every choice.
        override fun onAnswersChanged(questionId: String) {
            actionList.forEach {
                if (it is ShowHideOnConditionsAction) {
                    val executionContext = createExecutionContext(
                        operationOrigin = OperationOrigin.BACKGROUND
                    )

                    actionExecutor.execute(it, executionContext)
                } else if (it is SurveyChoiceAction) {
                    if (questionId == it.surveyChoice.questionId) {
                        surveyChoiceCallback.onSurveyChoiceSelected(it)
                    }
                }
            }
        }
    }

    /**
     * Returns true at the first login-type action whose filter passes and whose target view is
     * visible; an empty list yields false.
     */
    private fun hasVisibleLoginAction(actions: List<Action>): Boolean {
        for (action in actions) {
            if ((action is LoginAction ||
                        action is LoginGoogleAction ||
                        action is LoginFacebookAction ||
                        action is LoginAppleAction)
                && filterEvaluator.accept(action.filter)
                && screen.isViewVisible(action.targetResId)) {
                return true
            }
        }
        return false
    }

    /**
     * Same test as the login check, applied to the register action types.
     */
    private fun hasVisibleRegisterAction(actions: List<Action>): Boolean {
        for (action in actions) {
            if ((action is RegisterAction ||
                        action is RegisterGoogleAction ||
                        action is RegisterFacebookAction ||
                        action is RegisterAppleAction)
                && filterEvaluator.accept(action.filter)
                && screen.isViewVisible(action.targetResId)) {
                return true
            }
        }
        return false
    }

    /**
     * Unlike the login and register checks, view visibility is not considered here; only the
     * filter decides.
     */
    private fun hasFilteredBuyAction(actions: List<Action>): Boolean {
        for (action in actions) {
            if ((action is BuyAction)
                && filterEvaluator.accept(action.filter)) {
                return true
            }
        }
        return false
    }

    /**
     * Used only by `executeShowHideActions`; the other action groups run without a filter check in
     * this presenter.
     */
    private fun passesFilter(action: Action): Boolean {
        return filterEvaluator.accept(action.filter)
    }

    /**
     * Every matching action gets its own background-origin context.
     */
    private fun executeImagePreviewActions(inputImageId: String) {
        actionList.forEach { action ->
            if (action is InputImagePreviewAction && action.inputImageId == inputImageId) {
                val executionContext = createExecutionContext(OperationOrigin.BACKGROUND)
                actionExecutor.execute(action, executionContext)
            }
        }
    }

    /**
     * Each call builds a new `OperationChain` from `uuidManager`, so separate executions do not
     * share a chain; the origin defaults to `USER`.
     */
    private fun createExecutionContext(
        operationOrigin: OperationOrigin = OperationOrigin.USER
    ): ActionExecutor.ExecutionContext {
        return ActionExecutor.ExecutionContext(
            pageContainerId = pageContainerUuid,
            pageId = page.pageUuid,
            operationChain = Action.OperationChain(uuidManager, operationOrigin)
        )
    }

    /**
     * Actions forwarded from the navigator and through the contract use the user origin.
     */
    override fun executeAction(action: Action) {
        val executionContext = createExecutionContext()

        actionExecutor.execute(action, executionContext)
    }

    /**
     * Survey choices are forwarded here without checking whether their question was answered.
     */
    private fun runInitialActions() {
        actionList.forEach {
            if (it is InputImagePreviewAction
                || it is ShowHideOnConditionsAction
            ) {
                val executionContext = createExecutionContext(
                    operationOrigin = OperationOrigin.BACKGROUND
                )

                actionExecutor.execute(it, executionContext)
            } else if (it is SurveyChoiceAction) {
                surveyChoiceCallback.onSurveyChoiceSelected(it)
            }
        }
    }

    /**
     * Runs billing-text and input-text injection with background origin each time the page is
     * shown.
     */
    private fun executeInjectActions() {
        actionList.forEach {
            if (it is InjectBillingTextAction
                || it is InjectInputTextAction
            ) {
                val executionContext = createExecutionContext(
                    operationOrigin = OperationOrigin.BACKGROUND
                )

                actionExecutor.execute(it, executionContext)
            }
        }
    }

    /**
     * Update all actions that affect the content of the page
     */
    private fun refreshActions() {
        // Visibility runs before initial actions, so conditional show/hide and previews apply on
        // top of the plain show/hide state.
        executeShowHideActions()
        runInitialActions()
    }

    /**
     * Perform all the visibility actions.
     */
    private fun executeShowHideActions() {
        // Actions run in list order, so when several actions target the same view, the last one
        // executed decides its visibility.
        for (action in actionList) {
            if ((action is ShowAction || action is HideAction)
                && passesFilter(action)) {
                val executionContext = createExecutionContext(
                    operationOrigin = OperationOrigin.BACKGROUND
                )

                actionExecutor.execute(action, executionContext)
            }
        }
    }
}
