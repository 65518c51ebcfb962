/*
 * Hosts one page: a FrameLayout containing a page container and a loader overlay, driven by a
 * SinglePagePresenter. bind must run before the view is attached. It creates the lifecycle
 * observer and builds a SinglePageViewWiring over the container. It reads that wiring's screen
 * actions and builds the presenter from them, its executor, and shared services from
 * DynamicScreen2. Between attach and detach, the observer forwards Activity pause and resume to
 * the presenter. The presenter in turn uses the screen callbacks to pause or start the videos and
 * delayed actions kept in this view's maps.
 */
package com.ralvalor.android.sdk.dynamic_screen.internal.page_container_single_page_view

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.ralvalor.android.sdk.dynamic_screen.R
import com.ralvalor.android.sdk.dynamic_screen.action.Action
import com.ralvalor.android.sdk.dynamic_screen.action.CloseAction
import com.ralvalor.android.sdk.dynamic_screen.action.DelayedAction
import com.ralvalor.android.sdk.dynamic_screen.action.SurveyChoiceAction
import com.ralvalor.android.sdk.dynamic_screen.page_container.PageContainerManager
import com.ralvalor.android.sdk.dynamic_screen.view.DynamicScreenVideoReaderView
import rendaria.ActionExecutor
import rendaria.DynamicScreen2
import rendaria.UrlOpener
import rendaria.LayerNavigationFactory
import rendaria.LayerNavigationFlow
import rendaria.DynamicConfiguration.SinglePageContainer
import rendaria.XmlViewInflater
import rendaria.PlacementRequest
import org.json.JSONException

/**
 * Extends the [FrameLayout] to present the [PageContainerSinglePageView].
 *
 * It acts as a wrapper of a [SinglePageContract.Presenter], suspends and resumes with the [Activity] lifecycle.
 * Also performs [Action]s on the page.
 */
internal class PageContainerSinglePageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Inflating with this view as root adds the layout to the view. With a non-null root, the call
     * returns that root, which is this view.
     */
    private val contentView: View = View.inflate(context, R.layout.ds_page_container_single_page_view, this)
    private val container: ViewGroup = contentView.findViewById(R.id.ds_page_container_single_page_view_container)
    private val loaderContainer: View =
        contentView.findViewById(R.id.ds_page_container_single_page_view_loader_container)
    private val loader: ProgressBar = contentView.findViewById(R.id.ds_page_container_single_page_view_loader)

    private var listener: PageContainerListener? = null
    /**
     * Holds the last action passed to the view callbacks' executeAction. The presenter reads it
     * through the screen callbacks, and handleCloseAction uses it.
     */
    private var currentAction: Action? = null
    /**
     * Keyed by view id, so a second reader with the same id replaces the first.
     */
    private val videoReaderViews = HashMap<Int, DynamicScreenVideoReaderView>()
    /**
     * An entry is added by executeDelayedAction and removed by its runnable when it runs. Only
     * actions still in this map are cancelled or posted again.
     */
    private val delayedActionRunnables = HashMap<DelayedAction, Runnable>()
    private var lifecycleObserver: LifecycleObserver? = null
    private var pageNavigator: SinglePageContract.Presenter? = null

    init {
        // The MULTIPLY filter with white tints the loader's indeterminate drawable.
        loader.indeterminateDrawable.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY)
    }

    /** Listener of the [PageContainerSinglePageView]. */
    internal fun interface PageContainerListener {
        /**
         * Enable or disable the navigation into the [PageContainerSinglePageView].
         * @param enabled true to enable, false to disable.
         */
        fun setNavigationEnabled(enabled: Boolean)
    }

    private fun createScreenCallbacks(): SinglePageContract.ViewCallbacks {

        return object : SinglePageContract.ViewCallbacks {

            /**
             * With no listener set, the call does nothing and returns Unit.
             */
            override fun setNavigationEnabled(enabled: Boolean) = listener?.setNavigationEnabled(enabled) ?: Unit

            override fun pauseVideos() {
                for (videoReaderView in videoReaderViews.values) {
                    videoReaderView.pauseVideo()
                }
            }

            override fun startVideos() {
                for (videoReaderView in videoReaderViews.values) {
                    videoReaderView.startVideo()
                }
            }

            /**
             * Removes the runnables from the container's queue but keeps the map entries, so
             * postDelayedActions can post them again.
             */
            override fun cancelDelayedActions() {
                for (delayedAction in delayedActionRunnables.keys) {
                    container.removeCallbacks(delayedActionRunnables[delayedAction])
                }
            }

            override fun postDelayedActions() {
                for (delayedAction in delayedActionRunnables.keys) {
                    // Each post uses the full delayMs again, not the time that was left. A 5000 ms
                    // action cancelled after 3000 ms runs 5000 ms after it is posted again.
                    container.postDelayed(delayedActionRunnables[delayedAction], delayedAction.delayMs)
                }
            }

            override val currentAction: Action?
                get() = this@PageContainerSinglePageView.currentAction
        }
    }

    private fun createViewCallbacks(): SinglePageViewWiring.PageViewCallbacks {
        return object : SinglePageViewWiring.PageViewCallbacks {

            /**
             * Reads the text of the TextView with that id inside the container.
             */
            override fun getResourceString(id: Int): String = container.findViewById<TextView>(id).text.toString()

            override fun openUrl(url: String) {
                // The view's context must be an Activity for this cast to succeed.
                UrlOpener.open(context as Activity, url)
            }

            override fun setAnimating(animating: Boolean) {
                loaderContainer.visibility = (if (animating) VISIBLE else GONE)
            }

            override fun notifyClosed(usePreviousOrientation: Boolean) {
                listener?.setNavigationEnabled(usePreviousOrientation)
            }

            override fun executeDelayedAction(
                delayedAction: DelayedAction,
                executionContext: ActionExecutor.ExecutionContext
            ) {
                // The runnable is only stored here; it runs only after postDelayedActions posts
                // it. It first removes its own entry, so later cancels and reposts skip it. It
                // then executes each candidate in order, with the execution context captured here.
                delayedActionRunnables[delayedAction] = Runnable {
                    delayedActionRunnables.remove(delayedAction)
                    for (nextAction in delayedAction.nextActionCandidates) {
                        pageNavigator!!.execute(nextAction, executionContext)
                    }
                }
            }

            override fun showVideoReader(dynamicScreenVideoReaderView: DynamicScreenVideoReaderView) {
                videoReaderViews[dynamicScreenVideoReaderView.id] = dynamicScreenVideoReaderView
            }

            override fun executeAction(action: Action) {
                // Only records the action; running it is left to the presenter.
                currentAction = action
            }
        }
    }

    private fun createSurveyListener(): SinglePagePresenter.SurveyChoiceHandler {
        // Handles a survey choice against the answers stored in the user session. NOTHING leaves
        // the target view as it is. TOGGLE_SELECTED sets the target's selected state from the
        // store rather than flipping it: it is true if the question's stored answers contain this
        // choice id, and false otherwise.
        return SinglePagePresenter.SurveyChoiceHandler { surveyChoiceAction ->

            val surveyAnswerStore = DynamicScreen2.userSession
            val questionId = surveyChoiceAction.surveyChoice.questionId
            val choiceId = surveyChoiceAction.surveyChoice.answerId

            when (surveyChoiceAction.actionOnTargetType) {
                SurveyChoiceAction.ActionOnTargetType.NOTHING -> {
                    // Do nothing
                }

                SurveyChoiceAction.ActionOnTargetType.TOGGLE_SELECTED -> {
                    container.findViewById<View>(surveyChoiceAction.targetResId).isSelected =
                        surveyAnswerStore.getAnswers(questionId).contains(choiceId)
                }
            }
        }
    }

    /**
     * Binds the UI to the given configuration. This method must be called prior attaching the view.
     */
    fun bind(
        placementRequest: PlacementRequest,
        layerNavigationFlow: LayerNavigationFlow,
        pageContainer: SinglePageContainer
    ) {
        // The observer must exist before attach, which registers it. The presenter receives the
        // wiring's screen actions, or an empty list when loadScreen returns null.
        lifecycleObserver = createLifecycleObserver(context)
        val navigator = createNavigator(placementRequest, layerNavigationFlow, pageContainer)
        pageNavigator = createPageNavigator(
            navigator.screenView.loadScreen().orEmpty(),
            navigator.actionExecutor,
            layerNavigationFlow,
            pageContainer
        )
    }

    /**
     * The context is cast to Activity only when a pause or resume arrives. Before bind completes,
     * the null-safe calls do nothing.
     */
    private fun createLifecycleObserver(context: Context) = object : DefaultLifecycleObserver {
        override fun onPause(owner: LifecycleOwner) {
            pageNavigator?.onPause(context as Activity)
        }

        override fun onResume(owner: LifecycleOwner) {
            pageNavigator?.onResume(context as Activity)
        }
    }

    private fun createNavigator(
        placementRequest: PlacementRequest,
        layerNavigationFlow: LayerNavigationFlow,
        pageContainer: SinglePageContainer
    ): SinglePageViewWiring =
        SinglePageViewWiring(
            context as Activity,
            placementRequest,
            layerNavigationFlow,
            createViewCallbacks(),
            container,
            XmlViewInflater.create(context),
            pageContainer
        )

    private fun createPageNavigator(
        actions: List<Action>,
        actionExecutor: ActionExecutor,
        layerNavigationFlow: LayerNavigationFlow,
        pageContainer: SinglePageContainer,
    ): SinglePageContract.Presenter {
        // The layer navigator is built from the same flow that the wiring received.
        val layerNavigator = LayerNavigationFactory.create(layerNavigationFlow)
        return SinglePagePresenter(
            createScreenCallbacks(),
            actions,
            actionExecutor,
            DynamicScreen2.themeProvider,
            DynamicScreen2.dialogManager, layerNavigator,
            DynamicScreen2.reportingManager,
            DynamicScreen2.progressTracker,
            DynamicScreen2.userSession,
            pageContainer,
            DynamicScreen2.consentManager,
            createSurveyListener())
    }

    /**
     * Executes the given [Action] on the current [PageContainerSinglePageView].
     */
    fun executeAction(action: Action) {
        // Throws if bind has not run, because the presenter is still null.
        pageNavigator!!.executeAction(action)
    }

    /**
     * Executes the current [Action] as a close with the given behaviour.
     *
     * @return true if there is a current action, false otherwise
     */
    fun handleCloseAction(closeActionBehaviour: PageContainerManager.CloseActionBehaviour): Boolean {
        val currentAction = this.currentAction
        var companion = CloseAction.Companion
        return currentAction?.let {

            // Only FINISH_AFFINITY marks the parent as finished; FINISH and NOTHING both pass
            // false.
            val parentFinished = when (closeActionBehaviour) {
                PageContainerManager.CloseActionBehaviour.FINISH -> false
                PageContainerManager.CloseActionBehaviour.FINISH_AFFINITY -> true
                PageContainerManager.CloseActionBehaviour.NOTHING -> false
            }

            companion.applyFinishBehaviour(it, parentFinished)
            // The close behaviour is applied to the current action before the presenter executes
            // it. The return inside let leaves the function, so the elvis branch runs only when
            // there is no current action, and then nothing is executed.
            pageNavigator!!.executeAction(it)
            return true
        } ?: false
    }

    /**
     * Forwards the given embedded UI action to the page presenter.
     */
    @Throws(JSONException::class)
    fun handleEmbeddedAction(embeddedUiId: String, actionType: String, actionValue: String) {
        // A JSONException thrown by the presenter reaches the caller.
        pageNavigator!!.onEmbeddedEvent(embeddedUiId, actionType, actionValue)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        (this.context as AppCompatActivity).lifecycle.addObserver(lifecycleObserver!!)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        (this.context as AppCompatActivity).lifecycle.removeObserver(lifecycleObserver!!)
    }

    /**
     * Passing null removes the listener, and from then on navigation and close notifications are
     * dropped.
     */
    fun setListener(listener: PageContainerListener?) {
        this.listener = listener
    }

}
