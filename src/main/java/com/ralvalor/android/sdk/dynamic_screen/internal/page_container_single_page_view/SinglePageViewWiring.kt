/*
 * Assembles the action executor, action installer and content loader for one single-page
 * container, filling shared services from DynamicScreen2 and routing host requests to a
 * PageViewCallbacks through two adapters. The init block builds one layer event sink and gives it
 * to both the executor and the installer, along with the container, placement request and
 * container UUID. The installer takes the executor, and the loader takes the installer and the
 * page's layout content, so construction must follow that order. Callers read actionExecutor and
 * screenView once construction ends.
 */
package com.ralvalor.android.sdk.dynamic_screen.internal.page_container_single_page_view

import rendaria.DynamicScreen2

import android.app.Activity
import android.view.ViewGroup
import com.ralvalor.android.sdk.dynamic_screen.action.Action
import com.ralvalor.android.sdk.dynamic_screen.action.DelayedAction
import com.ralvalor.android.sdk.dynamic_screen.in_app_product_details.InAppProductDetails
import com.ralvalor.android.sdk.dynamic_screen.in_app_product_details.InAppProductId
import com.ralvalor.android.sdk.dynamic_screen.main.Listener
import com.ralvalor.android.sdk.dynamic_screen.view.DynamicScreenVideoReaderView
import rendaria.ActionExecutor
import rendaria.ActionInstaller2
import rendaria.ActionExecutor2
import rendaria.LayerEventDispatcherFactory
import rendaria.LayerNavigationFlow
import rendaria.DynamicConfiguration
import rendaria.PlacementRequest
import rendaria.ScreenContentLoader
import rendaria.ViewInflater

internal class SinglePageViewWiring(
    activity: Activity,
    placementRequest: PlacementRequest,
    layerNavigationFlow: LayerNavigationFlow,
    addOn: PageViewCallbacks,
    container: ViewGroup,
    screenInflater: ViewInflater,
    pageContainer: DynamicConfiguration.SinglePageContainer,
) {
    /**
     * Both properties are assigned exactly once in init and are never reassigned.
     */
    val actionExecutor: ActionExecutor
    val screenView: ScreenContentLoader

    /**
     * Both adapters wrap the same callbacks object, so executor and installer requests reach one
     * host.
     */
    private fun createCallbacks(callbacks: PageViewCallbacks): ActionExecutor2.ActionHost =
        ScreenCallbackAdapter(callbacks)

    private fun createActionCallbacks(callbacks: PageViewCallbacks): ActionInstaller2.AddOn =
        ActionCallbackAdapter(callbacks)

    /**
     * Forwards the lookup to DynamicScreen2's product details provider and returns its result
     * unchanged, null included.
     */
    class ProductDetailsProvider : ActionExecutor2.ProductDetailsProvider {
        override fun getProductDetails(
            inAppProductId: InAppProductId,
        ): InAppProductDetails? =
            DynamicScreen2.inAppProductDetailsProvider.getInAppProductDetails(inAppProductId)
    }

    /**
     * Same lookup as ProductDetailsProvider, exposed under the installer's interface.
     */
    class ProductDetailsSource : ActionInstaller2.InAppProductDetailsProvider2 {
        override fun findInAppProductDetails(
            inAppProductId: InAppProductId,
        ): InAppProductDetails? {
            return DynamicScreen2.inAppProductDetailsProvider.getInAppProductDetails(inAppProductId)
        }
    }

    private class ScreenCallbackAdapter(
        private val callbacks: PageViewCallbacks,
    ) : ActionExecutor2.ActionHost {
        /**
         * The target page UUID is resolved as a string resource through the host, so resourceId
         * must name a string resource.
         */
        override fun getTargetPageUuid(resourceId: Int): String =
            callbacks.getResourceString(resourceId)

        override fun openUrl(url: String) = callbacks.openUrl(url)

        /**
         * Only the animated flag reaches the host, and the close reason and page UUID are dropped.
         */
        override fun onClose(
            closeReason: Listener.CloseReason,
            pageUuid: String?,
            animated: Boolean,
        ) = callbacks.notifyClosed(animated)

        /**
         * The executor's loading state drives the host's animating state.
         */
        override fun setLoading(loading: Boolean) = callbacks.setAnimating(loading)
    }

    private class ActionCallbackAdapter(
        private val callbacks: PageViewCallbacks,
    ) : ActionInstaller2.AddOn {
        /**
         * The delayed action and its context are passed through unchanged.
         */
        override fun executeDelayedAction(
            action: DelayedAction,
            context: ActionExecutor.ExecutionContext,
        ) = callbacks.executeDelayedAction(action, context)

        override fun registerVideoReader(view: DynamicScreenVideoReaderView) =
            callbacks.showVideoReader(view)

        override fun executeAction(action: Action) = callbacks.executeAction(action)
    }

    init {
        // One sink is shared, so the executor and installer send layer operations through the same
        // dispatcher for this navigation flow.
        val layerEventSink = LayerEventDispatcherFactory.create(layerNavigationFlow)
        // The executor must exist before the installer, which takes it as a constructor argument.
        actionExecutor = ActionExecutor2(
            activity = activity,
            accountDelegate = DynamicScreen2.accountDelegate,
            actionPrioritizer = DynamicScreen2.sdkConfig,
            addOn = createCallbacks(addOn),
            adsRewardDelegate = DynamicScreen2.adsRewardDelegate,
            baseConfig = DynamicScreen2.config,
            billingDelegate = DynamicScreen2.billingDelegate,
            container = container,
            distantAssetPerformanceTrackingManager = DynamicScreen2.layoutManager,
            imageLoader = DynamicScreen2.imageLoader,
            inputImageImportActivityManager = DynamicScreen2.userProfile,
            inputInternalManager = DynamicScreen2.dialogManager,
            inAppProductDetailsProvider = ProductDetailsProvider(),
            onBoardingManager = DynamicScreen2.onBoardingFlow,
            layerNavigationFlowManager = DynamicScreen2.purchaseManager,
            layerOperationManager = layerEventSink,
            mainThreadPost = DynamicScreen2.notificationManager,
            networkManager = DynamicScreen2.adManager,
            workerThreadManager = DynamicScreen2.rewardManager,
            listener = DynamicScreen2.listener,
            permissionManager = DynamicScreen2.remoteConfig,
            timeManager = DynamicScreen2.networkMonitor,
            uuidManager = DynamicScreen2.consentManager,
            surveyInternalManager = DynamicScreen2.userSession,
            dynamicConfigurationSynchronizationManager = DynamicScreen2.pageFactory,
            placementRequest = placementRequest,
            pageContainerUuid = pageContainer.pageContainerUuid,
        )

        // The installer reuses the executor, the sink and the same container UUID, so installed
        // actions run in this container's context.
        val actionInstaller = ActionInstaller2(
            activity = activity,
            actionExecutor = actionExecutor,
            addOn = createActionCallbacks(addOn),
            listener = DynamicScreen2.listener,
            container = container,
            inAppProductDetailsProvider = ProductDetailsSource(),
            inputInternalManager = DynamicScreen2.dialogManager,
            layerOperationManager = layerEventSink,
            surveyInternalManager = DynamicScreen2.userSession,
            dynamicConfigurationSynchronizationManager = DynamicScreen2.pageFactory,
            uuidManager = DynamicScreen2.consentManager,
            placementRequest = placementRequest,
            pageContainerUuid = pageContainer.pageContainerUuid,
        )
        // Page and layout content both come from pageContainer.page, so the loader renders the
        // page this container holds.
        this.screenView = ScreenContentLoader(
            actionInstaller = actionInstaller,
            container = container,
            dynamicConfigurationSynchronizationManager = DynamicScreen2.pageFactory,
            screenInflater = screenInflater,
            pageContainer = pageContainer,
            page = pageContainer.page,
            layoutContent = pageContainer.page.pageLayoutContent,
        )
    }

    /**
     * These are the host operations the two adapters above forward to.
     */
    interface PageViewCallbacks {
        fun notifyClosed(animated: Boolean)

        fun executeAction(action: Action)

        fun executeDelayedAction(
            action: DelayedAction,
            context: ActionExecutor.ExecutionContext,
        )

        fun setAnimating(animating: Boolean)

        fun showVideoReader(view: DynamicScreenVideoReaderView)

        fun openUrl(url: String)

        fun getResourceString(resourceId: Int): String
    }
}
