/*
 * Binds the step navigation actions of one page in a horizontal multi-page container to its views
 * and leaves all other actions to ActionInstaller2. installAction sends fade-on-scroll to the
 * HorizontalMultiPagesAddOn. Next, previous and go-to-last actions become click listeners that
 * build an ExecutionContext on each click and pass the action to the ActionExecutor. Next and
 * previous actions aimed at the back button resource id get no listener and are handed to the
 * AddOn at install time instead. All target views are looked up in the container by the action's
 * targetResId.
 */
package com.ralvalor.android.sdk.dynamic_screen.internal.page_container_horizontal_multi_pages_page_view

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.ralvalor.android.sdk.dynamic_screen.R
import com.ralvalor.android.sdk.dynamic_screen.action.Action
import com.ralvalor.android.sdk.dynamic_screen.action.FadeOnScrollAction
import com.ralvalor.android.sdk.dynamic_screen.action.GoToLastStepAction
import com.ralvalor.android.sdk.dynamic_screen.action.NextStepAction
import com.ralvalor.android.sdk.dynamic_screen.action.PreviousStepAction
import com.ralvalor.android.sdk.dynamic_screen.main.Error
import com.ralvalor.android.sdk.dynamic_screen.main.Listener
import rendaria.ActionExecutor
import rendaria.ActionExecutor.ExecutionContext
import rendaria.ActionInstaller.InstallationContext
import rendaria.ActionInstaller
import rendaria.ActionInstaller2
import rendaria.ActionInstaller2.AddOn
import rendaria.ActionInstaller2.InAppProductDetailsProvider2
import rendaria.DynamicScreenErrorReporter
import rendaria.KeyProvider
import rendaria.LayerEventSink
import rendaria.PlacementRequest
import rendaria.ScreenInputManager
import rendaria.SurveyAnswerStore
import rendaria.SynchronizationController
import rendaria.ThrottledClickListener

/**
 * stepIndex is used only in the error message for a missing fade target and may be null.
 */
internal class HorizontalMultiPagesPageView(
    activity: Activity,
    actionExecutor: ActionExecutor,
    addOn: AddOn,
    private val errorManager: DynamicScreenErrorReporter,
    listener: Listener,
    container: ViewGroup,
    layerOperationManager: LayerEventSink,
    placementRequest: PlacementRequest,
    pageContainerUuid: String,
    inAppProductDetailsProvider: InAppProductDetailsProvider2,
    inputManager: ScreenInputManager,
    surveyInternalManager: SurveyAnswerStore,
    dynamicConfigurationSynchronizationManager: SynchronizationController,
    uuidManager: KeyProvider,
    private val horizontalMultiPageContainerAddOn: HorizontalMultiPagesAddOn,
    private val stepIndex: Int?
    ) : ActionInstaller2(
    activity, actionExecutor, addOn, listener, container, inAppProductDetailsProvider, inputManager,
    layerOperationManager, surveyInternalManager, dynamicConfigurationSynchronizationManager, uuidManager,
    placementRequest, pageContainerUuid
) {

    /**
     * This runs once per action at install time; apart from the back-button hand-off, nothing here
     * executes an action right away.
     */
    override fun installAction(action: Action, installationContext: InstallationContext) {
        when (action) {
            is FadeOnScrollAction -> fadeOnScroll(action)
            is GoToLastStepAction -> bindGoToLastStep(action, installationContext)
            is NextStepAction -> bindNextStep(action, installationContext)
            is PreviousStepAction -> bindPreviousStep(action, installationContext)
            else -> super.installAction(action, installationContext)
        }
    }

    private fun fadeOnScroll(action: FadeOnScrollAction) {
        // The search covers only the container's view tree, so a view outside it counts as
        // missing.
        val targetView = container.findViewById<View>(action.targetResId)
        if (targetView == null) {
            // A missing target is reported as OnBoardingFailed with the container uuid and step
            // index; no fade is applied and the method returns normally.
            errorManager.reportError(
                Error.Type.OnBoardingFailed,
                "Cannot find fadeOnScroll view on $pageContainerUuid stepIndex $stepIndex"
            )
            return
        }
        // The fade behaviour is implemented in the add-on; this class only finds the view.
        horizontalMultiPageContainerAddOn.applyFadeOnScroll(targetView)
    }
    
    /**
     * Every context gets a new OperationChain built from the key provider and the given origin,
     * tied to the container and page ids of the install context.
     */
    override fun createExecutionContext(
        installationContext: InstallationContext,
        origin: Listener.OperationLayer.OperationOrigin
    ) = ExecutionContext(
        installationContext.pageContainerId,
        installationContext.pageId,
        Action.OperationChain(uuidManager, origin)
    )

    private fun bindGoToLastStep(action: GoToLastStepAction, installationContext: InstallationContext) {
        // The back-button check runs inside apply, after the lookup, so a back-button target
        // throws IllegalStateException before any listener is set.
        container.findViewById<View>(action.targetResId).apply {
            check(action.targetResId != R.id.ds_back_button_id) { "GoToLastStep should not target back button" }

            setOnClickListener(object : ThrottledClickListener() {
                override fun onThrottledClick(v: View) {
                    // The context is created on each click rather than once at install time, so
                    // every click gets a newly built context.
                    val executionContext = createExecutionContext(installationContext)
                    actionExecutor.execute(action, executionContext)
                }
            })
        }
    }
    
    private fun bindNextStep(action: NextStepAction, installationContext: InstallationContext) {
        // This is checked before any lookup, so the back button view need not exist in this
        // container.
        if (action.targetResId == R.id.ds_back_button_id) {
            /*
             * We DO NOT set an onClickListener for buttons targeting the hardcoded back button resource id.
             * The action is handed to the add-on instead.
             */
            addOn.executeAction(action)
        } else {
            // Clicks arrive through ThrottledClickListener.onThrottledClick, and the executor
            // receives the same action object on every click.
            container.findViewById<View>(action.targetResId).setOnClickListener(object : ThrottledClickListener() {
                override fun onThrottledClick(v: View) = actionExecutor.execute(
                    action,
                    createExecutionContext(installationContext)
                )
            })
        }
    }

    private fun bindPreviousStep(action: PreviousStepAction, installationContext: InstallationContext) {
        // Same split as bindNextStep: back-button targets go to the add-on at install time, and
        // others run through the executor on click.
        if (action.targetResId == R.id.ds_back_button_id) {
            /*
             * We DO NOT set an onClickListener for buttons targeting the hardcoded back button resource id.
             * The action is handed to the add-on instead.
             */
            addOn.executeAction(action)
        } else {
            container.findViewById<View>(action.targetResId).setOnClickListener(object : ThrottledClickListener() {
                override fun onThrottledClick(v: View) = actionExecutor.execute(
                    action,
                    createExecutionContext(installationContext)
                )
            })
        }
    }

    /**
     * The one hook this page needs from its host; applyFadeOnScroll receives a view already found
     * in this page's container.
     */
    interface HorizontalMultiPagesAddOn {
        fun applyFadeOnScroll(targetView: View)
    }
}
