/*
 * Runs the step navigation actions of a horizontal multi-page container and passes every other
 * action to ActionExecutor2. execute sends GoToLastStepAction, NextStepAction and
 * PreviousStepAction to local handlers. Each handler runs the action's nextActionCandidates, hides
 * the keyboard, or both, and then tells the NextActionExecutor given by the owner. A next step
 * linked to a survey question is reported to the LayerEventSink before the owner is told. The
 * activity and keyboard controller are kept only to hide the soft keyboard.
 */
package com.ralvalor.android.sdk.dynamic_screen.internal.page_container_horizontal_multi_pages_page_view

import rendaria.DynamicScreen2

import android.app.Activity
import android.view.ViewGroup
import com.ralvalor.android.sdk.dynamic_screen.action.Action
import com.ralvalor.android.sdk.dynamic_screen.action.GoToLastStepAction
import com.ralvalor.android.sdk.dynamic_screen.action.NextStepAction
import com.ralvalor.android.sdk.dynamic_screen.action.PreviousStepAction
import com.ralvalor.android.sdk.dynamic_screen.action.SurveyChoiceAction
import com.ralvalor.android.sdk.dynamic_screen.main.AccountDelegate
import com.ralvalor.android.sdk.dynamic_screen.main.AdsRewardDelegate
import com.ralvalor.android.sdk.dynamic_screen.main.BillingDelegate
import com.ralvalor.android.sdk.dynamic_screen.main.ImageLoader
import com.ralvalor.android.sdk.dynamic_screen.main.Listener
import com.ralvalor.android.sdk.dynamic_screen.on_boarding.OnBoardingManager
import com.ralvalor.sdk.basekit.BaseConfig
import rendaria.ActionExecutor.ExecutionContext
import rendaria.ActionMerger
import rendaria.AttributeHandlerProvider
import rendaria.Clock
import rendaria.DistantAssetPerformanceTrackingManager
import rendaria.KeyProvider
import rendaria.KeyboardController
import rendaria.LayerEventSink
import rendaria.LayerNavigationFlowManager
import rendaria.ActionExecutor2
import rendaria.PermissionHelper
import rendaria.PlacementRequest
import rendaria.RemoteDataSource
import rendaria.ScreenInputManager
import rendaria.SurveyAnswerStore
import rendaria.SynchronizationController
import rendaria.ThreadExecutor

/**
 * Most arguments go straight to ActionExecutor2, but the user profile is read from
 * DynamicScreen2.userProfile when this container is constructed rather than taken as a parameter.
 */
internal class HorizontalMultiPagesPageContainer(
    private val activity: Activity,
    accountDelegate: AccountDelegate,
    actionPrioritizer: ActionMerger,
    addOn: ActionExecutor2.ActionHost,
    adsRewardDelegate: AdsRewardDelegate,
    baseConfig: BaseConfig,
    billingDelegate: BillingDelegate,
    container: ViewGroup,
    distantAssetPerformanceTrackingManager: DistantAssetPerformanceTrackingManager,
    private val keyboardManager: KeyboardController,
    imageLoader: ImageLoader,
    inputInternalManager: ScreenInputManager,
    inAppProductDetailsProvider: ActionExecutor2.ProductDetailsProvider,
    onBoardingManager: OnBoardingManager,
    layerNavigationFlowManager: LayerNavigationFlowManager,
    layerOperationManager: LayerEventSink,
    mainThreadPost: ThreadExecutor,
    networkManager: RemoteDataSource,
    workerThreadManager: AttributeHandlerProvider,
    listener: Listener,
    permissionManager: PermissionHelper,
    timeManager: Clock,
    uuidManager: KeyProvider,
    surveyInternalManager: SurveyAnswerStore,
    private val nextActionExecutor: NextActionExecutor,
    dynamicConfigurationSynchronizationManager: SynchronizationController,
    placementRequest: PlacementRequest,
    pageContainerUuid: String
) : ActionExecutor2(
    activity, accountDelegate, actionPrioritizer, addOn, adsRewardDelegate, baseConfig,
    billingDelegate, container, distantAssetPerformanceTrackingManager, imageLoader,
    DynamicScreen2.userProfile, inputInternalManager, inAppProductDetailsProvider,
    onBoardingManager, layerNavigationFlowManager, layerOperationManager, mainThreadPost,
    networkManager, workerThreadManager, listener, permissionManager, timeManager, uuidManager,
    surveyInternalManager, dynamicConfigurationSynchronizationManager, placementRequest, pageContainerUuid
) {

    // PreviousStepAction is not turned into a backward page move here; it goes through finish(),
    // which ends with onFinished.
    override fun execute(action: Action, executionContext: ExecutionContext) {
        when (action) {
            is GoToLastStepAction -> goToLastStep(action, executionContext)
            is NextStepAction -> nextStep(action, executionContext)
            is PreviousStepAction -> finish()
            else -> super.execute(action, executionContext)
        }
    }

    private fun goToLastStep(action: GoToLastStepAction, executionContext: ExecutionContext) {
        // The candidates run before the keyboard is hidden and before the owner is notified.
        executeAll(action, action.nextActionCandidates, executionContext)
        keyboardManager.hideKeyboard(activity)
        // The action's event payload is what gets passed to onGoToLast.
        nextActionExecutor.onGoToLast(action.eventPayload)
    }

    private fun nextStep(action: NextStepAction, executionContext: ExecutionContext) {
        // Execute the eventual next action candidates first.
        val actions = action.nextActionCandidates
        executeAll(action, actions, executionContext)
        // Then propagate the event to trigger the layer next step.
        val questionId: String? = action.surveyQuestionId ?: actions.filterIsInstance<SurveyChoiceAction>().firstOrNull()?.surveyChoice?.questionId
        if (questionId != null) {
            // The list of answered questions always holds exactly this one id.
            val questions = listOf(questionId)
            // The answer is reported with USER origin, using the current context's operation
            // chain, before the owner advances.
            layerOperationManager.onSurveyAnswered(
                executionContext.operationChain.toOperation(executionContext, Listener.OperationLayer.OperationOrigin.USER),
                questionId,
                questions
            )
            nextActionExecutor.onNext(questionId, questions, action.eventPayload, action.animationDurationMs)
        } else {
            // The keyboard is hidden only on this branch; the survey branch leaves it as it is.
            keyboardManager.hideKeyboard(activity)
            // Both question arguments are null when no question is linked to the step.
            nextActionExecutor.onNext(null, null, action.eventPayload, action.animationDurationMs)
        }
    }

    // Joins the ids with commas between them and none at the end: {"a","b"} gives "a,b", and a
    // single id comes back unchanged. The order follows the set's iteration order.
    private fun joinUuids(uuids: Set<String>): String {
        // Returning early here keeps deleteCharAt from running on an empty builder.
        if (uuids.isEmpty()) {
            return ""
        }
        val builder = StringBuilder()
        uuids.forEach {
            builder.append(it).append(',')
        }
        // Removes the comma appended after the last id.
        builder.deleteCharAt(builder.length - 1)
        return builder.toString()
    }

    // Public, so it can be called directly as well as through PreviousStepAction; the keyboard is
    // hidden before the owner is told.
    fun finish() {
        keyboardManager.hideKeyboard(activity)
        nextActionExecutor.onFinished()
    }

    // Implemented by the container's owner. This class never changes pages itself; it only picks
    // which callback to make and with which arguments.
    interface NextActionExecutor {

        /**
         * selectedQuestionId and selectedUuids are either both null or both set, and when set the
         * list holds only that question id.
         */
        fun onNext(
            selectedQuestionId: String?,
            selectedUuids: List<String>?,
            eventPayload: String?,
            animationDurationMs: Int?
        )

        fun onGoToLast(pageUuid: String)

        fun onFinished()
    }
}
