/*
 * Renders one page of a horizontal multi-page container as a FrameLayout and routes its lifecycle
 * and actions to a per-page presenter. showPage inflates the page layout, gathers the actions
 * declared in the inflated views and installs them through PageContainerComponents. It then
 * reports those actions to the container via PageViewCallbacks and builds a
 * HorizontalPagePresenter. The nested ContainerListener receives component events and records
 * delayed actions, video readers, views and the close action in this page's maps and lists, which
 * the presenter callbacks later start, pause, post or cancel. showPage must run before the methods
 * that assert a non-null presenter, or they throw NullPointerException.
 */
package com.ralvalor.android.sdk.dynamic_screen.internal.page_container_horizontal_multi_pages_page_view

import rendaria.DynamicScreen2

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.ralvalor.android.sdk.dynamic_screen.R
import com.ralvalor.android.sdk.dynamic_screen.action.Action
import com.ralvalor.android.sdk.dynamic_screen.action.CloseAction
import com.ralvalor.android.sdk.dynamic_screen.action.DelayedAction
import com.ralvalor.android.sdk.dynamic_screen.action.SurveyChoiceAction
import com.ralvalor.android.sdk.dynamic_screen.internal.page_container_activity.PageContainerActivity
import com.ralvalor.android.sdk.dynamic_screen.main.Listener
import com.ralvalor.android.sdk.dynamic_screen.page_container.PageContainerManager
import com.ralvalor.android.sdk.dynamic_screen.view.DynamicScreenHorizontalMultiPageContainerStepIndicatorView
import com.ralvalor.android.sdk.dynamic_screen.view.DynamicScreenVideoReaderView
import rendaria.ActionCollector
import rendaria.ActionExecutor
import rendaria.ActionInstaller
import rendaria.ActivityState
import rendaria.LayerNavigationFlow
import rendaria.LayerNavigationFactory
import rendaria.DynamicConfiguration.Page
import rendaria.PlacementRequest
import rendaria.ResultState
import rendaria.UrlOpener
import rendaria.XmlViewInflater
import rendaria.ViewFinder
import org.json.JSONException

/**
 * This class represents one page of the page container.
 */
internal class PageContainerHorizontalMultiPagesPageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Callbacks through which the page view reaches its page container.
     */
    internal interface PageViewCallbacks {
        /**
         * Index of the page the container currently shows; the presenter reads it through
         * createPresenterCallbacks.
         */
        fun getPageIndex(): Int
        fun setPageIndex(index: Int)
        fun setPageProgress(progress: Int)
        fun setLoading(show: Boolean)
        fun onBoardingSkipped(reason: Listener.OnBoardingSkipReason, details: String?, isForeground: Boolean)
        /**
         * Receives the actions found on this page right after they are installed, together with
         * the layer and step index passed to showPage.
         */
        fun onActionsCollected(layer: ActivityState, stepIndex: Int?, actions: List<Action>)
        fun setStepIndex(stepIndex: Int?)
        fun getPlacementRequest(): PlacementRequest
        fun getLayerNavigationFlow(): LayerNavigationFlow
        fun finish()
        fun getPageContainerUuid(): String
    }

    /**
     * Stays null until showPage. Attach and detach tolerate null, but the other forwarding methods
     * assert it with !! and throw if called earlier.
     */
    private var presenter: HorizontalPageContract.Presenter? = null

    /**
     * Set by ContainerListener.onAction, where each call overwrites the last, so only the most
     * recently reported action is run by onCloseRequested.
     */
    private var closeAction: Action? = null

    /**
     * Keyed by view id, so registering a second reader with the same id replaces the first one.
     */
    private val videoReaders: MutableMap<Int, DynamicScreenVideoReaderView> = HashMap()

    /**
     * Pending delayed actions and their runnables. An entry is added by
     * ContainerListener.onDelayedAction and removed by its own runnable when it runs. Cancelling
     * only unposts the runnable, so the entry survives to be reposted on resume.
     */
    private val delayedActions: MutableMap<DelayedAction, Runnable> = HashMap()

    /**
     * Only views reported through ContainerListener.addView are here, so setViewsAlpha leaves
     * other children of the page unchanged.
     */
    private val views: MutableList<View> = ArrayList()

    private val stepIndicators: MutableList<DynamicScreenHorizontalMultiPageContainerStepIndicatorView> = ArrayList()

    /**
     * Returns a fresh copy, so callers cannot change the internal list.
     */
    val stepIndicatorViews: List<DynamicScreenHorizontalMultiPageContainerStepIndicatorView>
        get() = ArrayList(stepIndicators)

    private fun collectActions(): List<Action> {
        // Must run after inflation in showPage, since it works on this view's current hierarchy.
        return ActionCollector().collectActions(this)
    }

    private fun collectStepIndicatorViews() {
        // If this page contains a step indicator, cache it into all steps indicators.
        val rawStepIndicator = findViewById<View>(R.id.ds_step_indicator_id)
        // findViewById returns at most one view, so each call adds at most one indicator. A view
        // with that id but a different type is ignored.
        if (rawStepIndicator is DynamicScreenHorizontalMultiPageContainerStepIndicatorView) {
            stepIndicators.add(rawStepIndicator)
        }
    }

    internal fun onPageHidden() = presenter!!.onPageHidden()

    /**
     * Applies the same alpha to every registered view, for example 0.5f to fade them all halfway.
     */
    fun setViewsAlpha(alpha: Float) {
        views.forEach {
            it.alpha = alpha
        }
    }

    private fun createSurveyChoiceCallback() = object : HorizontalPagePresenter.SurveyChoiceCallback {

        override fun onSurveyChoiceSelected(action: SurveyChoiceAction) {
            val userSession = DynamicScreen2.userSession
            val questionId = action!!.surveyChoice.questionId
            val answerId = action.surveyChoice.answerId
            when (action.actionOnTargetType) {
                SurveyChoiceAction.ActionOnTargetType.NOTHING -> Unit
                // The target's selected state mirrors the session: if the answers stored for
                // questionId include answerId, the target becomes selected; otherwise it is
                // deselected.
                SurveyChoiceAction.ActionOnTargetType.TOGGLE_SELECTED -> {
                    findViewById<View>(action.targetResId).isSelected = userSession.getAnswers(questionId).contains(answerId)
                }
            }
        }
    }

    private fun createPresenterCallbacks(delegate: PageViewCallbacks) = object : HorizontalPageContract.PagePresenterCallbacks {

        override fun getPageIndex() = delegate.getPageIndex()

        override fun setPageIndex(index: Int) {
            delegate.setPageIndex(index)
        }

        override fun setPageProgress(progress: Int) {
            delegate.setPageProgress(progress)
        }

        // Delegates to isVisibleRecursively, so a view that is itself VISIBLE still counts as
        // hidden when any View ancestor is GONE or INVISIBLE.
        override fun isViewVisible(id: Int): Boolean = findViewById<View>(id).isVisibleRecursively()

        override fun startVideos() {
            // Only readers registered through attachVideoReader are started here. Readers that
            // were prepared in showPage but never registered stay idle.
            videoReaders.values.forEach { obj: DynamicScreenVideoReaderView -> obj.startVideo() }
        }

        override fun pauseVideos() {
            videoReaders.values.forEach { obj: DynamicScreenVideoReaderView -> obj.pauseVideo() }
        }

        override fun cancelDelayedActions() {
            // Entries stay in delayedActions, which lets resumeDelayedActions post them again
            // later.
            delayedActions.keys.forEach { action -> removeCallbacks(delayedActions[action]) }
        }

        override fun resumeDelayedActions() {
            // Every resume reposts each pending runnable with its full delay, so the countdown starts from
            // zero again rather than from where it was paused.
            delayedActions.keys.forEach { action -> postDelayed(delayedActions[action], action.delayMs) }
        }

        override fun setStepIndex(stepIndex: Int?) = delegate.setStepIndex(stepIndex)

        override fun finish() {
            delegate.finish()
        }

        // A missing view counts as not visible; otherwise the view and all its parents must be visible.
        private fun View?.isVisibleRecursively(): Boolean {
            if (this == null) {
                return false
            }
            if (this.visibility != View.VISIBLE) {
                return false
            }
            val parent = this.parent
            // Reaching a parent that is not a View, such as the window root, ends the walk and
            // counts as visible.
            return if (parent == null) {
                true
            } else if (parent is View) {
                val parentView = parent as View
                parentView.isVisibleRecursively()
            } else {
                true
            }
        }
    }

    /**
     * Requires an Activity context, since the cast would otherwise throw ClassCastException. The
     * page view itself is passed as the components' host view.
     */
    private fun createPageContainerComponents(stepIndex: Int?, delegate: PageViewCallbacks) = run {
        PageContainerComponents(
            context as Activity,
            delegate.getPlacementRequest(),
            delegate.getLayerNavigationFlow(),
            ContainerListener(delegate, this),
            this,
            pageContainerUuid = delegate.getPageContainerUuid(),
            pageIndex = stepIndex,
        )
    }

    /**
     * The context must be a PageContainerActivity whose getPageContainer2 returns non-null,
     * because of the cast and the !! below. Most collaborators come from DynamicScreen2.
     */
    private fun createPresenter(
        layer: ActivityState,
        stepIndex: Int?,
        actions: List<Action>,
        page: Page,
        actionExecutor: ActionExecutor,
        delegate: PageViewCallbacks
    ): HorizontalPageContract.Presenter =
        HorizontalPagePresenter(
            screen = createPresenterCallbacks(delegate),
            layer = layer,
            actions = actions,
            listener = DynamicScreen2.listener,
            filterEvaluator = DynamicScreen2.themeProvider,
            actionExecutor = actionExecutor,
            pageContainerManagerInternal = DynamicScreen2.progressTracker,
            pageContainerHorizontalMultiPagesActivityManager = DynamicScreen2.localStorage,
            inputInternalManager = DynamicScreen2.dialogManager,
            layerPageManager = LayerNavigationFactory.create(delegate.getLayerNavigationFlow()),
            layerEmbeddedViewManager = DynamicScreen2.reportingManager,
            surveyInternalManager = DynamicScreen2.userSession,
            pageContainerUuid = delegate.getPageContainerUuid(),
            placementRequest = delegate.getPlacementRequest(),
            page = page,
            pageContainer = (context as PageContainerActivity).getPageContainer2()!!,
            uuidManager = DynamicScreen2.consentManager,
            targetPageIndex = stepIndex,
            surveyChoiceCallback = createSurveyChoiceCallback()
        )

    fun executeAction(action: Action) {
        presenter!!.executeAction(action)
    }

    /**
     * @return True if a close action has been executed.
     * @param closeActionBehaviour The desired close action behaviour
     */
    internal fun onCloseRequested(closeActionBehaviour: PageContainerManager.CloseActionBehaviour): Boolean {
        // Returns false before showPage has built a presenter, or when no close action has been
        // reported yet.
        val presenter = presenter ?: return false
        val action = closeAction ?: return false

        // NOTHING and FINISH both map to false; only FINISH_AFFINITY asks the close action to
        // finish the whole affinity.
        val finishAffinity = when (closeActionBehaviour) {
            PageContainerManager.CloseActionBehaviour.NOTHING -> false
            PageContainerManager.CloseActionBehaviour.FINISH -> false
            PageContainerManager.CloseActionBehaviour.FINISH_AFFINITY -> true
        }

        // The finish behaviour is applied to the stored action before it runs, so the latest
        // requested behaviour wins.
        CloseAction.applyFinishBehaviour(action, finishAffinity)
        presenter.executeAction(action)
        return true
    }

    internal fun showPage(layer: ActivityState, stepIndex: Int?, page: Page, delegate: PageViewCallbacks) {
        // Code or content.
        when (val pageLayoutContentAlias = page.pageLayoutContent) {
            is ResultState.ContentResult -> {
                // ContentResult carries content for inflateResource, while CodeResult carries a
                // layout resource id that is loaded with getLayout and inflated as XML.
                XmlViewInflater.create(context).inflateResource(pageLayoutContentAlias.content, this)
            }
            is ResultState.CodeResult -> {
                XmlViewInflater.create(context).inflateXml(context.resources.getLayout(pageLayoutContentAlias.code), this)
            }
        }

        val pageContainerComponents = createPageContainerComponents(stepIndex, delegate)
        // layerView serves as the installer and pageController as the executor handed to the
        // presenter.
        val actionInstaller = pageContainerComponents.layerView
        val actionExecutor = pageContainerComponents.pageController

        val actions: List<Action> = collectActions()
        // Ties every installed action to both this container's uuid and this page's uuid.
        val installationContext = ActionInstaller.InstallationContext(delegate.getPageContainerUuid(), page.pageUuid)
        actions.forEach { action: Action -> actionInstaller.installAction(action, installationContext) }

        // Order matters: actions are collected only after inflation and installed before they are
        // reported. The presenter is created only after installation, so it receives the final
        // action list.
        delegate.onActionsCollected(layer, stepIndex, actions)
        collectStepIndicatorViews()

        presenter = createPresenter(layer, stepIndex, actions, page, actionExecutor, delegate)
        // prepare is called on every video reader in the hierarchy, whether or not it was
        // registered through attachVideoReader.
        val videoReaderView = ViewFinder.findViewsOfType(this, DynamicScreenVideoReaderView::class.java)
        videoReaderView.forEach { obj: DynamicScreenVideoReaderView -> obj.prepare() }
    }

    /**
     * A JSONException raised by the presenter propagates to the caller unchanged.
     */
    @Throws(JSONException::class)
    fun sendEmbeddedAction(embeddedUiId: String, actionType: String, actionValue: String) {
        presenter!!.sendEmbeddedAction(embeddedUiId, actionType, actionValue)
    }

    internal fun onPageResumed() = presenter!!.onPageResumed()

    internal fun onPageShown() = presenter!!.onPageShown()

    internal fun onPageSuspended() = presenter!!.onPageSuspended()

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The presenter is notified after the superclass has attached, and before it detaches in
        // onDetachedFromWindow.
        presenter?.onAttached()
    }

    override fun onDetachedFromWindow() {
        presenter?.onDetached()
        super.onDetachedFromWindow()
    }

    /**
     * [PageContainerComponents.PageContainerListener] implementation. Forwards the events either to the
     * specified [callbacks] object or to the page presenter.
     */
    private class ContainerListener(
        private val callbacks: PageViewCallbacks,
        private val pageView: PageContainerHorizontalMultiPagesPageView
    ) :
        PageContainerComponents.PageContainerListener {

        override fun onBoardingSkipped(reason: Listener.OnBoardingSkipReason, details: String?, isForeground: Boolean) {
            callbacks.onBoardingSkipped(reason, details, isForeground)
        }

        override fun sendEvent(eventPayload: String) {
            // sendEvent is forwarded to the presenter's onGoToLastStepClicked with the payload
            // unchanged.
            pageView.presenter!!.onGoToLastStepClicked(eventPayload)
        }

        override fun trackEvent(eventNamePayload: String?, eventDataIds: List<String>?, eventPayload: String?, valuePayload: Int?) {
            // trackEvent is forwarded to onNextStepClicked with all four arguments passed through
            // as received.
            pageView.presenter!!.onNextStepClicked(eventNamePayload, eventDataIds, eventPayload, valuePayload)
        }

        override fun setLoading(show: Boolean) {
            callbacks.setLoading(show)
        }

        override fun onFinished() {
            // onFinished is forwarded to the presenter's onPreviousStepClicked.
            pageView.presenter!!.onPreviousStepClicked()
        }

        override fun getLocalizedString(id: Int): String {
            // Returns the current text shown by the TextView with that id, not a resource lookup.
            val localizedTextView = pageView.findViewById<TextView>(id)
            return localizedTextView.text.toString()
        }

        override fun openUrl(url: String) {
            UrlOpener.open(pageView.context as Activity, url)
        }

        override fun onDelayedAction(delayedAction: DelayedAction, executionContext: ActionExecutor.ExecutionContext) {
            // The runnable is only stored here, not posted; it runs once resumeDelayedActions
            // posts it. It removes its own entry first, so a later resume does not repost an
            // action that already ran.
            pageView.delayedActions[delayedAction] = Runnable {
                pageView.delayedActions.remove(delayedAction)
                runNextActionCandidates(delayedAction, pageView, executionContext)
            }
        }

        override fun attachVideoReader(view: DynamicScreenVideoReaderView) {
            // The reader's view id becomes the key, which decides whether a later reader replaces
            // it.
            pageView.videoReaders[view.id] = view
        }

        override fun addView(view: View) {
            pageView.views.add(view)
        }

        override fun onAction(action: Action) {
            pageView.closeAction = action
        }

        companion object {
            /**
             * Runs every candidate in list order, each with the execution context captured when
             * the delayed action was registered.
             */
            private fun runNextActionCandidates(callerAction: DelayedAction, view: PageContainerHorizontalMultiPagesPageView, executionContext: ActionExecutor.ExecutionContext) {
                callerAction.nextActionCandidates.forEach { action ->
                    view.presenter!!.executeActionInContext(action, executionContext)
                }
            }
        }
    }
}
