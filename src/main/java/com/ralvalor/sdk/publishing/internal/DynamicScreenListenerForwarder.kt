/*
 * Bridges the dynamic screen module's listener callbacks to Publishing listeners, and acts only
 * when a screen closes. On onClose it reads the placement key from the layer data. For each
 * notifier in the given list, it then calls onAnyDynamicScreenClosed on every listener of that
 * notifier's owner. A listener therefore gets the same key once for each notifier that shares its
 * owner. Every other callback of the interface has an empty body, so those events go nowhere from
 * here, and because the notifier list is held by reference, notifiers added to it later also
 * receive closes.
 */
package com.ralvalor.sdk.publishing.internal

import android.app.Activity
import com.ralvalor.android.sdk.dynamic_screen.main.AuthenticationType
import com.ralvalor.android.sdk.dynamic_screen.main.Listener
import com.ralvalor.android.sdk.dynamic_screen.main.Listener.*

/**
 * Forwards listener events for DynamicScreen to relevant consumers of this module's API.
 */
internal class DynamicScreenListenerForwarder(
  val listeners: ArrayList<InitializationNotifier>
) : com.ralvalor.android.sdk.dynamic_screen.main.Listener {

    // The close reason, page container id and data string are ignored; only the placement key from
    // allLayersData is passed on.
    override fun onClose(
        allLayersData: AllLayersData,
        pageContainerUuid: String,
        closeReason: CloseReason,
        data: String
    ) {
        // With an empty notifier list the close is dropped. For example, two notifiers whose
        // owners hold three and two listeners produce five onAnyDynamicScreenClosed calls.
        listeners.forEach { notifier ->
            val placementKey = allLayersData.placementKey
            // Notify Publishing listeners.
            val core = notifier.owner
            // Locking the owner's listener list keeps other code synchronized on that list from
            // changing it during the loop. Listener callbacks run while the lock is held, so a
            // callback that waits on another thread needing this lock would deadlock.
            synchronized(core.listeners) {
                // Listeners are called in list order, each with the same key; an exception thrown
                // by one stops the rest and leaves onClose.
                core.listeners.forEach { listener ->
                    listener.onAnyDynamicScreenClosed(placementKey)
                }
            }
        }
    }

    // Back presses, reward button taps, navigation and URL events are accepted and ignored, so the
    // forwarder fulfils the full Listener interface.
    override fun onBackPressed(allLayersData: AllLayersData, placementKey: String, pageId: String) {}
    override fun onAdsRewardButtonClicked(allLayersData: AllLayersData, pageContainerUuid: String) {}
    override fun onNavigate(allLayersData: AllLayersData, pageContainerUuid: String, destinationScreenName: String) {}
    override fun onOpenUrl(allLayersData: AllLayersData, pageContainerUuid: String, url: String) {}
    override fun onOpenUrlButtonClicked(allLayersData: AllLayersData, pageContainerUuid: String, url: String) {}
    // Navigation pack changes carry no data and are ignored.
    override fun onCurrentNavigationPackIdChanged() {}
    // Navigation flow start and stop events are ignored along with their flow layer.
    override fun onNavigationFlowStarted(allLayersData: AllLayersData, navigationFlowLayer: NavigationFlowLayer) {}
    override fun onNavigateButtonClicked(
        allLayersData: AllLayersData,
        pageContainerUuid: String,
        destinationPageContainerUuid: String
    ) {}
    override fun onNavigationFlowStopped(allLayersData: AllLayersData, navigationFlowLayer: NavigationFlowLayer) {}
    // Placement layer requests, their outcome and retry taps produce no Publishing callback, even
    // when the request fails.
    override fun onPlacementLayerPlacementRequested(allLayersData: AllLayersData, placementLayer: PlacementLayer) {}
    override fun onPlacementLayerRequestFailed(
        allLayersData: AllLayersData,
        placementLayer: PlacementLayer,
        reason: PlacementLayerRequestFailedReason
    ) {
    }
    override fun onPlacementLayerRequestSucceeded(allLayersData: AllLayersData, placementLayer: PlacementLayer) {
    }

    override fun onPlacementLayerRetryButtonClicked(allLayersData: AllLayersData, placementLayer: PlacementLayer) {}
    // Only onClose reaches listeners; a close button tap on its own notifies nobody from this
    // method.
    override fun onCloseButtonClicked(allLayersData: AllLayersData, pageContainerUuid: String) {}

    // Page container display and dismissal are ignored; a dismissal is not treated as a close.
    override fun onPageContainerDisplayed(allLayersData: AllLayersData, pageContainerLayer: PageContainerLayer) {}
    override fun onPageContainerDismissed(allLayersData: AllLayersData, pageContainerLayer: PageContainerLayer) {}

    // Page position changes are dropped together with both the old and new page ids.
    override fun onPageContainerHmpPageChanged(
        allLayersData: AllLayersData,
        pageContainerLayer: PageContainerLayer,
        oldPageOrPackPosition: Int,
        newPageOrPackPosition: Int,
        oldPageId: String,
        newPageId: String,
        layer: PageContainerHmpPageChangedLayer
    ) {
    }

    // Purchase start, failure and success are not reported to Publishing listeners from here.
    override fun onBuyStarted(
        allLayersData: AllLayersData,
        operationLayer: OperationLayer,
        productId: String
    ) {
    }
    override fun onBuyFailed(
        allLayersData: AllLayersData,
        operationLayer: OperationLayer,
        productId: String
    ) {
    }
    override fun onBuySucceeded(
        allLayersData: AllLayersData,
        operationLayer: OperationLayer,
        productId: String
    ) {
    }
    // Account registration and login outcomes are ignored, each with its authentication type.
    override fun onAccountRegisterStarted(
        allLayersData: AllLayersData,
        operationLayer: OperationLayer,
        authenticationType: AuthenticationType
    ) {
    }
    override fun onAccountRegisterFailed(
        allLayersData: AllLayersData,
        operationLayer: OperationLayer,
        authenticationType: AuthenticationType
    ) {
    }
    override fun onAccountRegisterSucceeded(
        allLayersData: AllLayersData,
        operationLayer: OperationLayer,
        authenticationType: AuthenticationType
    ) {
    }
    override fun onAccountLoginStarted(
        allLayersData: AllLayersData,
        operationLayer: OperationLayer,
        authenticationType: AuthenticationType
    ) {
    }
    override fun onAccountLoginFailed(
        allLayersData: AllLayersData,
        operationLayer: OperationLayer,
        authenticationType: AuthenticationType
    ) {
    }
    override fun onAccountLoginSucceeded(
        allLayersData: AllLayersData,
        operationLayer: OperationLayer,
        authenticationType: AuthenticationType
    ) {
    }
    // Permission request results are dropped, whatever permission ids they name.
    override fun onPermissionRequestStarted(
        allLayersData: AllLayersData,
        operationLayer: OperationLayer,
        permissionIds: List<String>
    ) {
    }
    override fun onPermissionRequestFailed(
        allLayersData: AllLayersData,
        operationLayer: OperationLayer,
        permissionIds: List<String>
    ) {
    }
    override fun onPermissionRequestSucceeded(
        allLayersData: AllLayersData,
        operationLayer: OperationLayer,
        permissionIds: List<String>
    ) {
    }
    // Onboarding step selection, step navigation, completion and skipping are all ignored,
    // including skip reasons and custom data.
    override fun onOnBoardingStepBecomeSelected(
        allLayersData: AllLayersData,
        pageContainerUuid: String,
        onBoardingStepPosition: Int,
        labelEvent: Boolean,
        dataPlacementEvent: Boolean,
        customEvent: Boolean
    ) {
    }
    override fun onOnBoardingStepNoMoreSelected(
        allLayersData: AllLayersData,
        pageContainerUuid: String,
        onBoardingStepPosition: Int,
        labelEvent: Boolean,
        dataPlacementEvent: Boolean,
        customEvent: Boolean
    ) {
    }
    override fun onOnBoardingNextStepButtonClicked(
        allLayersData: AllLayersData,
        pageContainerUuid: String,
        currentOnBoardingStepPosition: Int,
        labelEvent: Boolean,
        dataPlacementEvent: Boolean,
        customEvent: Boolean,
        nextOnBoardingStepLabel: String?,
        nextOnBoardingStepData: List<String>?,
        nextOnBoardingStepCustomData: String
    ) {
    }
    override fun onOnBoardingPreviousStepButtonClicked(
        allLayersData: AllLayersData,
        pageContainerUuid: String,
        onBoardingStepPosition: Int,
        labelEvent: Boolean,
        dataPlacementEvent: Boolean,
        customEvent: Boolean
    ) {
    }
    override fun onOnBoardingGoToLastStepButtonClicked(
        allLayersData: AllLayersData,
        pageContainerUuid: String,
        eventPayload: String,
        onBoardingLastStepPosition: Int,
        canBeSkipped: Boolean,
        withLabel: Boolean,
        withCustomData: Boolean
    ) {
    }
    override fun onOnBoardingCompleted(
        allLayersData: AllLayersData,
        operationLayer: OperationLayer
    ) {
    }
    override fun onOnBoardingSkipped(
        allLayersData: AllLayersData,
        pageContainerUuid: String,
        onBoardingStepPosition: Int,
        labelEvent: Boolean,
        dataPlacementEvent: Boolean,
        customEvent: Boolean,
        onBoardingSkipReason: OnBoardingSkipReason,
        customData: String
    ) {
    }
    // Survey answers and premium pass offers are not passed on.
    override fun onSurveyAnswered(
        allLayersData: AllLayersData,
        operationLayer: OperationLayer,
        questionId: String,
        answerIds: List<String>
    ) {
    }
    override fun onPremiumPassOffered(
        allLayersData: AllLayersData,
        operationLayer: OperationLayer
    ) {
    }

    // Click actions and return-to-app events are ignored; a return to the app does not trigger
    // onAnyDynamicScreenClosed.
    override fun onClickActionClicked(
        allLayersData: AllLayersData,
        pageContainerUuid: String,
        clickActionEventPayload: ClickActionEventPayload
    ) {}

    override fun onReturnToAppButtonClicked(
        allLayersData: AllLayersData,
        pageContainerUuid: String
    ) {}

    // Custom view and navigation actions carry type, value and container strings, and this
    // forwarder discards them.
    override fun onCustomViewActionDone(
        allLayersData: AllLayersData,
        embeddedViewLayer: EmbeddedViewLayer,
        actionType: String,
        actionValue: String
    ) {}

    override fun onNavigationActionDone(
        allLayersData: AllLayersData,
        navigationFlowLayer: NavigationFlowLayer,
        fromPageContainerId: String,
        toPageContainerId: String
    ) {}

    override fun onReturnToApp(
        allLayersData: AllLayersData,
        pageContainerUuid: String,
        returnToAppReason: ReturnToAppReason
    ) {}

    // Screen pause and resume receive the Activity but keep no reference to it.
    override fun onScreenPaused(
        allLayersData: AllLayersData,
        screenName: String,
        activity: Activity
    ) {}

    override fun onScreenResumed(
        allLayersData: AllLayersData,
        screenName: String,
        activity: Activity
    ) {}

    // Page display and dismissal are ignored like the other events; none of these methods touches
    // the notifier list.
    override fun onPageDisplayed(
        allLayersData: AllLayersData,
        pageLayer: PageLayer
    ) {}

    override fun onPageDismissed(
        allLayersData: AllLayersData,
        pageLayer: PageLayer
    ) {}
}
