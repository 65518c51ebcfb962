/*
 * Lets code that takes a single Listener serve many. Dispatcher is itself a Listener, so it can
 * stand where one listener is expected and pass each callback on to every registered listener.
 * AbstractListener gives empty bodies, so a listener, including one added to a Dispatcher,
 * overrides only the callbacks it needs. Listeners can be added and removed while an event is
 * being delivered, because the list is copy-on-write. Delivery is synchronous, on the thread that
 * calls the Dispatcher.
 */
package com.ralvalor.android.sdk.dynamic_screen.main

import android.app.Activity
import com.ralvalor.android.sdk.dynamic_screen.main.Listener.AllLayersData
import com.ralvalor.android.sdk.dynamic_screen.main.Listener.CloseReason
import com.ralvalor.android.sdk.dynamic_screen.main.Listener.ClickActionEventPayload
import com.ralvalor.android.sdk.dynamic_screen.main.Listener.EmbeddedViewLayer
import com.ralvalor.android.sdk.dynamic_screen.main.Listener.NavigationFlowLayer
import com.ralvalor.android.sdk.dynamic_screen.main.Listener.OnBoardingSkipReason
import com.ralvalor.android.sdk.dynamic_screen.main.Listener.OperationLayer
import com.ralvalor.android.sdk.dynamic_screen.main.Listener.PageContainerHmpPageChangedLayer
import com.ralvalor.android.sdk.dynamic_screen.main.Listener.PageContainerLayer
import com.ralvalor.android.sdk.dynamic_screen.main.Listener.PageLayer
import com.ralvalor.android.sdk.dynamic_screen.main.Listener.PlacementLayer
import com.ralvalor.android.sdk.dynamic_screen.main.Listener.PlacementLayerRequestFailedReason
import com.ralvalor.android.sdk.dynamic_screen.main.Listener.ReturnToAppReason
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Helpers for [Listener]: a base class that ignores every event, and a dispatcher that hands each
 * event to the listeners added to it, in the order they were added.
 */
object ListenerHelper {

    /**
     * Each override here has an empty body, so a subclass compiles by overriding only the
     * callbacks it needs and drops the rest. Because the class is abstract it cannot be created
     * directly; an anonymous object extending it is the usual way to make one.
     */
    abstract class AbstractListener : Listener {
        /**
         * None of these bodies uses its arguments, so an override does not need to call super: the
         * base body has no effect.
         */
        override fun onSurveyAnswered(allLayersData: AllLayersData, operationLayer: OperationLayer, questionId: String, answerIds: List<String>) {}
        /**
         * The Activity given on resume and pause is whatever the caller passes. The base class
         * keeps no reference to it.
         */
        override fun onScreenResumed(allLayersData: AllLayersData, pageContainerUuid: String, activity: Activity) {}
        override fun onScreenPaused(allLayersData: AllLayersData, pageContainerUuid: String, activity: Activity) {}
        override fun onOpenUrlButtonClicked(allLayersData: AllLayersData, pageContainerUuid: String, url: String) {}
        override fun onCloseButtonClicked(allLayersData: AllLayersData, pageContainerUuid: String) {}
        override fun onReturnToAppButtonClicked(allLayersData: AllLayersData, pageContainerUuid: String) {}
        /**
         * onBackPressed is the only page container event here that also takes a placement key, and
         * it comes before the page container uuid. An override must keep this parameter order.
         */
        override fun onBackPressed(allLayersData: AllLayersData, placementKey: String, pageContainerUuid: String) {}
        /**
         * The placement layer callbacks take a PlacementLayer rather than a page container uuid.
         * An override can therefore react to placement requests before any page container exists
         * for them.
         */
        override fun onPlacementLayerRequestSucceeded(allLayersData: AllLayersData, placementLayer: PlacementLayer) {}
        override fun onPlacementLayerRetryButtonClicked(allLayersData: AllLayersData, placementLayer: PlacementLayer) {}
        override fun onPlacementLayerRequestFailed(allLayersData: AllLayersData, placementLayer: PlacementLayer, reason: PlacementLayerRequestFailedReason) {}
        override fun onOpenUrl(allLayersData: AllLayersData, pageContainerUuid: String, url: String) {}
        override fun onNavigate(allLayersData: AllLayersData, pageContainerUuid: String, destinationScreenName: String) {}
        override fun onAdsRewardButtonClicked(allLayersData: AllLayersData, pageContainerUuid: String) {}
        /**
         * sku is a non-null String in this signature, so an override receives a value for every
         * close reason. What it holds for a close that is not a purchase is up to the caller.
         */
        override fun onClose(allLayersData: AllLayersData, pageContainerUuid: String, closeReason: CloseReason, sku: String) {}
        override fun onNavigateButtonClicked(allLayersData: AllLayersData, pageContainerUuid: String, destinationPageContainerUuid: String) {}
        /**
         * The onboarding step callbacks share the same three booleans about the step's content. An
         * override can therefore react per step without looking the page up.
         */
        override fun onOnBoardingStepBecomeSelected(allLayersData: AllLayersData, pageContainerUuid: String, stepIndex: Int, stepContainsBuyButton: Boolean, stepContainsVisibleLoginButtonOfAnyType: Boolean, stepContainsVisibleRegisterButtonOfAnyType: Boolean) {}
        override fun onOnBoardingStepNoMoreSelected(allLayersData: AllLayersData, pageContainerUuid: String, stepIndex: Int, stepContainsBuyButton: Boolean, stepContainsVisibleLoginButtonOfAnyType: Boolean, stepContainsVisibleRegisterButtonOfAnyType: Boolean) {}
        override fun onOnBoardingNextStepButtonClicked(allLayersData: AllLayersData, pageContainerUuid: String, stepIndex: Int, stepContainsBuyButton: Boolean, stepContainsVisibleLoginButtonOfAnyType: Boolean, stepContainsVisibleRegisterButtonOfAnyType: Boolean, surveyQuestionId: String?, surveyAnswerIds: List<String>?, eventPayload: String) {}
        override fun onOnBoardingPreviousStepButtonClicked(allLayersData: AllLayersData, pageContainerUuid: String, stepIndex: Int, stepContainsBuyButton: Boolean, stepContainsVisibleLoginButtonOfAnyType: Boolean, stepContainsVisibleRegisterButtonOfAnyType: Boolean) {}
        override fun onOnBoardingGoToLastStepButtonClicked(allLayersData: AllLayersData, pageContainerUuid: String, eventPayload: String, stepIndex: Int, stepContainsBuyButton: Boolean, stepContainsVisibleLoginButtonOfAnyType: Boolean, stepContainsVisibleRegisterButtonOfAnyType: Boolean) {}
        override fun onOnBoardingSkipped(allLayersData: AllLayersData, pageContainerUuid: String, stepIndex: Int, stepContainsBuyButton: Boolean, stepContainsVisibleLoginButtonOfAnyType: Boolean, stepContainsVisibleRegisterButtonOfAnyType: Boolean, onBoardingSkipReason: OnBoardingSkipReason, sku: String) {}
        override fun onNavigationFlowStarted(allLayersData: AllLayersData, navigationFlowLayer: NavigationFlowLayer) {}
        override fun onNavigationFlowStopped(allLayersData: AllLayersData, navigationFlowLayer: NavigationFlowLayer) {}
        override fun onNavigationActionDone(allLayersData: AllLayersData, navigationFlowLayer: NavigationFlowLayer, fromPageContainerId: String, toPageContainerId: String) {}
        override fun onPageContainerDisplayed(allLayersData: AllLayersData, pageContainerLayer: PageContainerLayer) {}
        override fun onPageContainerDismissed(allLayersData: AllLayersData, pageContainerLayer: PageContainerLayer) {}
        override fun onPageContainerHmpPageChanged(allLayersData: AllLayersData, pageContainerLayer: PageContainerLayer, pageIndex: Int, pagesNumber: Int, oldPageId: String, newPageId: String, layer: PageContainerHmpPageChangedLayer) {}
        override fun onPageDisplayed(allLayersData: AllLayersData, pageLayer: PageLayer) {}
        override fun onPageDismissed(allLayersData: AllLayersData, pageLayer: PageLayer) {}
        override fun onAccountLoginStarted(allLayersData: AllLayersData, operationLayer: OperationLayer, authenticationType: AuthenticationType) {}
        override fun onAccountLoginFailed(allLayersData: AllLayersData, operationLayer: OperationLayer, authenticationType: AuthenticationType) {}
        override fun onAccountLoginSucceeded(allLayersData: AllLayersData, operationLayer: OperationLayer, authenticationType: AuthenticationType) {}
        override fun onAccountRegisterStarted(allLayersData: AllLayersData, operationLayer: OperationLayer, authenticationType: AuthenticationType) {}
        override fun onAccountRegisterFailed(allLayersData: AllLayersData, operationLayer: OperationLayer, authenticationType: AuthenticationType) {}
        override fun onAccountRegisterSucceeded(allLayersData: AllLayersData, operationLayer: OperationLayer, authenticationType: AuthenticationType) {}
        override fun onBuyStarted(allLayersData: AllLayersData, operationLayer: OperationLayer, productId: String) {}
        override fun onBuyFailed(allLayersData: AllLayersData, operationLayer: OperationLayer, productId: String) {}
        override fun onBuySucceeded(allLayersData: AllLayersData, operationLayer: OperationLayer, productId: String) {}
        override fun onOnBoardingCompleted(allLayersData: AllLayersData, operationLayer: OperationLayer) {}
        override fun onPremiumPassOffered(allLayersData: AllLayersData, operationLayer: OperationLayer) {}
        override fun onPermissionRequestStarted(allLayersData: AllLayersData, operationLayer: OperationLayer, permissionIds: List<String>) {}
        override fun onPermissionRequestFailed(allLayersData: AllLayersData, operationLayer: OperationLayer, permissionIds: List<String>) {}
        override fun onPermissionRequestSucceeded(allLayersData: AllLayersData, operationLayer: OperationLayer, permissionIds: List<String>) {}
        override fun onPlacementLayerPlacementRequested(allLayersData: AllLayersData, placementLayer: PlacementLayer) {}
        override fun onReturnToApp(allLayersData: AllLayersData, pageContainerUuid: String, returnToAppReason: ReturnToAppReason) {}
        /**
         * This callback carries no arguments. An override that needs the new navigation pack id
         * has to get it from somewhere else.
         */
        override fun onCurrentNavigationPackIdChanged() {}
        override fun onClickActionClicked(allLayersData: AllLayersData, pageContainerUuid: String, clickActionEventPayload: ClickActionEventPayload) {}
        override fun onCustomViewActionDone(allLayersData: AllLayersData, embeddedViewLayer: EmbeddedViewLayer, actionType: String, actionValue: String) {}
    }

    /**
     * Dispatcher implements Listener itself, so it can be handed to any code that expects one
     * listener and send each event out to many. Its forwarders pass every argument unchanged and
     * in the same order. They return nothing and catch no exceptions.
     */
    class Dispatcher : Listener {

        /**
         * CopyOnWriteArrayList copies its array on each add or remove, while each forEach walks
         * the array as it stood when the loop began. A listener that adds or removes listeners
         * inside a callback therefore does not disturb the loop in progress; the change takes
         * effect from the next event. Reads need no lock, which suits many events and rare
         * registrations.
         */
        private val listeners = CopyOnWriteArrayList<Listener>()

        /**
         * Duplicates are dropped by equals. Adding A, then B, then A again leaves [A, B], so A
         * still gets each event once and always before B. The order of first addition decides the
         * order of delivery.
         */
        fun addListener(listener: Listener) {
            if (!listeners.contains(listener)) {
                listeners.add(listener)
            }
        }

        /**
         * Removes the element equal to the argument. Removing a listener that was never added does
         * nothing. With [A, B], removeListener(A) leaves [B], and a later addListener(A) puts A
         * last: [B, A].
         */
        fun removeListener(listener: Listener) {
            listeners.remove(listener)
        }

        /**
         * Every forwarder has this shape: it walks the listeners in order and calls the same
         * method on each. If one listener throws, forEach stops there. The remaining listeners do
         * not get that event, and the exception reaches whoever called the Dispatcher.
         */
        override fun onSurveyAnswered(allLayersData: AllLayersData, operationLayer: OperationLayer, questionId: String, answerIds: List<String>) {
            listeners.forEach { it.onSurveyAnswered(allLayersData, operationLayer, questionId, answerIds) }
        }

        /**
         * The same Activity reference reaches every listener in turn; the Dispatcher neither wraps
         * it nor keeps it.
         */
        override fun onScreenResumed(allLayersData: AllLayersData, pageContainerUuid: String, activity: Activity) {
            listeners.forEach { it.onScreenResumed(allLayersData, pageContainerUuid, activity) }
        }

        override fun onScreenPaused(allLayersData: AllLayersData, pageContainerUuid: String, activity: Activity) {
            listeners.forEach { it.onScreenPaused(allLayersData, pageContainerUuid, activity) }
        }

        override fun onOpenUrlButtonClicked(allLayersData: AllLayersData, pageContainerUuid: String, url: String) {
            listeners.forEach { it.onOpenUrlButtonClicked(allLayersData, pageContainerUuid, url) }
        }

        override fun onCloseButtonClicked(allLayersData: AllLayersData, pageContainerUuid: String) {
            listeners.forEach { it.onCloseButtonClicked(allLayersData, pageContainerUuid) }
        }

        override fun onReturnToAppButtonClicked(allLayersData: AllLayersData, pageContainerUuid: String) {
            listeners.forEach { it.onReturnToAppButtonClicked(allLayersData, pageContainerUuid) }
        }

        /**
         * The argument order is kept exactly as in the Listener signature: placementKey comes
         * before pageContainerUuid.
         */
        override fun onBackPressed(allLayersData: AllLayersData, placementKey: String, pageContainerUuid: String) {
            listeners.forEach { it.onBackPressed(allLayersData, placementKey, pageContainerUuid) }
        }

        override fun onPlacementLayerRequestSucceeded(allLayersData: AllLayersData, placementLayer: PlacementLayer) {
            listeners.forEach { it.onPlacementLayerRequestSucceeded(allLayersData, placementLayer) }
        }

        override fun onPlacementLayerRetryButtonClicked(allLayersData: AllLayersData, placementLayer: PlacementLayer) {
            listeners.forEach { it.onPlacementLayerRetryButtonClicked(allLayersData, placementLayer) }
        }

        /**
         * The reason is passed along with the placement layer, so a listener can tell kinds of
         * failure apart without making another call.
         */
        override fun onPlacementLayerRequestFailed(allLayersData: AllLayersData, placementLayer: PlacementLayer, reason: PlacementLayerRequestFailedReason) {
            listeners.forEach { it.onPlacementLayerRequestFailed(allLayersData, placementLayer, reason) }
        }

        override fun onOpenUrl(allLayersData: AllLayersData, pageContainerUuid: String, url: String) {
            listeners.forEach { it.onOpenUrl(allLayersData, pageContainerUuid, url) }
        }

        override fun onNavigate(allLayersData: AllLayersData, pageContainerUuid: String, destinationScreenName: String) {
            listeners.forEach { it.onNavigate(allLayersData, pageContainerUuid, destinationScreenName) }
        }

        override fun onAdsRewardButtonClicked(allLayersData: AllLayersData, pageContainerUuid: String) {
            listeners.forEach { it.onAdsRewardButtonClicked(allLayersData, pageContainerUuid) }
        }

        /**
         * The Dispatcher does not look at closeReason or sku. Every listener gets every close,
         * whatever its reason.
         */
        override fun onClose(allLayersData: AllLayersData, pageContainerUuid: String, closeReason: CloseReason, sku: String) {
            listeners.forEach { it.onClose(allLayersData, pageContainerUuid, closeReason, sku) }
        }

        override fun onNavigateButtonClicked(allLayersData: AllLayersData, pageContainerUuid: String, destinationPageContainerUuid: String) {
            listeners.forEach { it.onNavigateButtonClicked(allLayersData, pageContainerUuid, destinationPageContainerUuid) }
        }

        override fun onOnBoardingStepBecomeSelected(allLayersData: AllLayersData, pageContainerUuid: String, stepIndex: Int, stepContainsBuyButton: Boolean, stepContainsVisibleLoginButtonOfAnyType: Boolean, stepContainsVisibleRegisterButtonOfAnyType: Boolean) {
            listeners.forEach { it.onOnBoardingStepBecomeSelected(allLayersData, pageContainerUuid, stepIndex, stepContainsBuyButton, stepContainsVisibleLoginButtonOfAnyType, stepContainsVisibleRegisterButtonOfAnyType) }
        }

        override fun onOnBoardingStepNoMoreSelected(allLayersData: AllLayersData, pageContainerUuid: String, stepIndex: Int, stepContainsBuyButton: Boolean, stepContainsVisibleLoginButtonOfAnyType: Boolean, stepContainsVisibleRegisterButtonOfAnyType: Boolean) {
            listeners.forEach { it.onOnBoardingStepNoMoreSelected(allLayersData, pageContainerUuid, stepIndex, stepContainsBuyButton, stepContainsVisibleLoginButtonOfAnyType, stepContainsVisibleRegisterButtonOfAnyType) }
        }

        /**
         * surveyQuestionId and surveyAnswerIds may be null and are passed on as they arrive, null
         * included. Each listener has to handle null itself.
         */
        override fun onOnBoardingNextStepButtonClicked(allLayersData: AllLayersData, pageContainerUuid: String, stepIndex: Int, stepContainsBuyButton: Boolean, stepContainsVisibleLoginButtonOfAnyType: Boolean, stepContainsVisibleRegisterButtonOfAnyType: Boolean, surveyQuestionId: String?, surveyAnswerIds: List<String>?, eventPayload: String) {
            listeners.forEach { it.onOnBoardingNextStepButtonClicked(allLayersData, pageContainerUuid, stepIndex, stepContainsBuyButton, stepContainsVisibleLoginButtonOfAnyType, stepContainsVisibleRegisterButtonOfAnyType, surveyQuestionId, surveyAnswerIds, eventPayload) }
        }

        override fun onOnBoardingPreviousStepButtonClicked(allLayersData: AllLayersData, pageContainerUuid: String, stepIndex: Int, stepContainsBuyButton: Boolean, stepContainsVisibleLoginButtonOfAnyType: Boolean, stepContainsVisibleRegisterButtonOfAnyType: Boolean) {
            listeners.forEach { it.onOnBoardingPreviousStepButtonClicked(allLayersData, pageContainerUuid, stepIndex, stepContainsBuyButton, stepContainsVisibleLoginButtonOfAnyType, stepContainsVisibleRegisterButtonOfAnyType) }
        }

        /**
         * eventPayload comes third here but last in the next-step forwarder above. Each forwarder
         * follows its own Listener signature, not a common one.
         */
        override fun onOnBoardingGoToLastStepButtonClicked(allLayersData: AllLayersData, pageContainerUuid: String, eventPayload: String, stepIndex: Int, stepContainsBuyButton: Boolean, stepContainsVisibleLoginButtonOfAnyType: Boolean, stepContainsVisibleRegisterButtonOfAnyType: Boolean) {
            listeners.forEach { it.onOnBoardingGoToLastStepButtonClicked(allLayersData, pageContainerUuid, eventPayload, stepIndex, stepContainsBuyButton, stepContainsVisibleLoginButtonOfAnyType, stepContainsVisibleRegisterButtonOfAnyType) }
        }

        /**
         * The step data, the skip reason and the sku all reach each listener untouched. The
         * Dispatcher adds no skip logic of its own.
         */
        override fun onOnBoardingSkipped(allLayersData: AllLayersData, pageContainerUuid: String, stepIndex: Int, stepContainsBuyButton: Boolean, stepContainsVisibleLoginButtonOfAnyType: Boolean, stepContainsVisibleRegisterButtonOfAnyType: Boolean, onBoardingSkipReason: OnBoardingSkipReason, sku: String) {
            listeners.forEach { it.onOnBoardingSkipped(allLayersData, pageContainerUuid, stepIndex, stepContainsBuyButton, stepContainsVisibleLoginButtonOfAnyType, stepContainsVisibleRegisterButtonOfAnyType, onBoardingSkipReason, sku) }
        }

        /**
         * The navigation flow callbacks all take the NavigationFlowLayer as it is. Started and
         * stopped are forwarded independently, with no check that they come in pairs.
         */
        override fun onNavigationFlowStarted(allLayersData: AllLayersData, navigationFlowLayer: NavigationFlowLayer) {
            listeners.forEach { it.onNavigationFlowStarted(allLayersData, navigationFlowLayer) }
        }

        override fun onNavigationFlowStopped(allLayersData: AllLayersData, navigationFlowLayer: NavigationFlowLayer) {
            listeners.forEach { it.onNavigationFlowStopped(allLayersData, navigationFlowLayer) }
        }

        override fun onNavigationActionDone(allLayersData: AllLayersData, navigationFlowLayer: NavigationFlowLayer, fromPageContainerId: String, toPageContainerId: String) {
            listeners.forEach { it.onNavigationActionDone(allLayersData, navigationFlowLayer, fromPageContainerId, toPageContainerId) }
        }

        /**
         * Displayed and dismissed are forwarded as separate events. The Dispatcher does not track
         * which containers are currently shown.
         */
        override fun onPageContainerDisplayed(allLayersData: AllLayersData, pageContainerLayer: PageContainerLayer) {
            listeners.forEach { it.onPageContainerDisplayed(allLayersData, pageContainerLayer) }
        }

        override fun onPageContainerDismissed(allLayersData: AllLayersData, pageContainerLayer: PageContainerLayer) {
            listeners.forEach { it.onPageContainerDismissed(allLayersData, pageContainerLayer) }
        }

        /**
         * No range check happens here. Whatever pageIndex and pagesNumber the caller sends, for
         * example 2 and 3, reaches every listener as it is.
         */
        override fun onPageContainerHmpPageChanged(allLayersData: AllLayersData, pageContainerLayer: PageContainerLayer, pageIndex: Int, pagesNumber: Int, oldPageId: String, newPageId: String, layer: PageContainerHmpPageChangedLayer) {
            listeners.forEach { it.onPageContainerHmpPageChanged(allLayersData, pageContainerLayer, pageIndex, pagesNumber, oldPageId, newPageId, layer) }
        }

        override fun onPageDisplayed(allLayersData: AllLayersData, pageLayer: PageLayer) {
            listeners.forEach { it.onPageDisplayed(allLayersData, pageLayer) }
        }

        override fun onPageDismissed(allLayersData: AllLayersData, pageLayer: PageLayer) {
            listeners.forEach { it.onPageDismissed(allLayersData, pageLayer) }
        }

        /**
         * The account, buy and permission callbacks come in started, failed and succeeded triples.
         * The Dispatcher forwards each one on its own and keeps no record of an operation in
         * progress, so matching a start with its outcome is up to each listener.
         */
        override fun onAccountLoginStarted(allLayersData: AllLayersData, operationLayer: OperationLayer, authenticationType: AuthenticationType) {
            listeners.forEach { it.onAccountLoginStarted(allLayersData, operationLayer, authenticationType) }
        }

        override fun onAccountLoginFailed(allLayersData: AllLayersData, operationLayer: OperationLayer, authenticationType: AuthenticationType) {
            listeners.forEach { it.onAccountLoginFailed(allLayersData, operationLayer, authenticationType) }
        }

        override fun onAccountLoginSucceeded(allLayersData: AllLayersData, operationLayer: OperationLayer, authenticationType: AuthenticationType) {
            listeners.forEach { it.onAccountLoginSucceeded(allLayersData, operationLayer, authenticationType) }
        }

        override fun onAccountRegisterStarted(allLayersData: AllLayersData, operationLayer: OperationLayer, authenticationType: AuthenticationType) {
            listeners.forEach { it.onAccountRegisterStarted(allLayersData, operationLayer, authenticationType) }
        }

        override fun onAccountRegisterFailed(allLayersData: AllLayersData, operationLayer: OperationLayer, authenticationType: AuthenticationType) {
            listeners.forEach { it.onAccountRegisterFailed(allLayersData, operationLayer, authenticationType) }
        }

        override fun onAccountRegisterSucceeded(allLayersData: AllLayersData, operationLayer: OperationLayer, authenticationType: AuthenticationType) {
            listeners.forEach { it.onAccountRegisterSucceeded(allLayersData, operationLayer, authenticationType) }
        }

        /**
         * productId is passed on as received. Listeners see the same id for the start and the
         * outcome only if the caller sends the same id.
         */
        override fun onBuyStarted(allLayersData: AllLayersData, operationLayer: OperationLayer, productId: String) {
            listeners.forEach { it.onBuyStarted(allLayersData, operationLayer, productId) }
        }

        override fun onBuyFailed(allLayersData: AllLayersData, operationLayer: OperationLayer, productId: String) {
            listeners.forEach { it.onBuyFailed(allLayersData, operationLayer, productId) }
        }

        override fun onBuySucceeded(allLayersData: AllLayersData, operationLayer: OperationLayer, productId: String) {
            listeners.forEach { it.onBuySucceeded(allLayersData, operationLayer, productId) }
        }

        override fun onOnBoardingCompleted(allLayersData: AllLayersData, operationLayer: OperationLayer) {
            listeners.forEach { it.onOnBoardingCompleted(allLayersData, operationLayer) }
        }

        /**
         * These two events carry only the shared data and the operation layer, so listeners get no
         * further details from the Dispatcher.
         */
        override fun onPremiumPassOffered(allLayersData: AllLayersData, operationLayer: OperationLayer) {
            listeners.forEach { it.onPremiumPassOffered(allLayersData, operationLayer) }
        }

        /**
         * The same permissionIds list reference reaches every listener in turn, with no copy made
         * per listener.
         */
        override fun onPermissionRequestStarted(allLayersData: AllLayersData, operationLayer: OperationLayer, permissionIds: List<String>) {
            listeners.forEach { it.onPermissionRequestStarted(allLayersData, operationLayer, permissionIds) }
        }

        override fun onPermissionRequestFailed(allLayersData: AllLayersData, operationLayer: OperationLayer, permissionIds: List<String>) {
            listeners.forEach { it.onPermissionRequestFailed(allLayersData, operationLayer, permissionIds) }
        }

        override fun onPermissionRequestSucceeded(allLayersData: AllLayersData, operationLayer: OperationLayer, permissionIds: List<String>) {
            listeners.forEach { it.onPermissionRequestSucceeded(allLayersData, operationLayer, permissionIds) }
        }

        override fun onPlacementLayerPlacementRequested(allLayersData: AllLayersData, placementLayer: PlacementLayer) {
            listeners.forEach { it.onPlacementLayerPlacementRequested(allLayersData, placementLayer) }
        }

        override fun onReturnToApp(allLayersData: AllLayersData, pageContainerUuid: String, returnToAppReason: ReturnToAppReason) {
            listeners.forEach { it.onReturnToApp(allLayersData, pageContainerUuid, returnToAppReason) }
        }

        /**
         * This forwarder has no arguments to pass; the listeners are simply called in order.
         */
        override fun onCurrentNavigationPackIdChanged() {
            listeners.forEach { it.onCurrentNavigationPackIdChanged() }
        }

        override fun onClickActionClicked(allLayersData: AllLayersData, pageContainerUuid: String, clickActionEventPayload: ClickActionEventPayload) {
            listeners.forEach { it.onClickActionClicked(allLayersData, pageContainerUuid, clickActionEventPayload) }
        }

        /**
         * actionType and actionValue from an embedded view reach each listener as the raw strings
         * the caller gave. The Dispatcher does not parse them.
         */
        override fun onCustomViewActionDone(allLayersData: AllLayersData, embeddedViewLayer: EmbeddedViewLayer, actionType: String, actionValue: String) {
            listeners.forEach { it.onCustomViewActionDone(allLayersData, embeddedViewLayer, actionType, actionValue) }
        }
    }
}
