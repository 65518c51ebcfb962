/*
 * Wires one horizontal multi-pages page by building a HorizontalMultiPagesPageContainer and then a
 * HorizontalMultiPagesPageView in the constructor, filling most of their dependencies from the
 * shared DynamicScreen2 singletons. Four small adapters each implement one callback interface
 * expected by the container or the view, and they forward every call to the one
 * PageContainerListener given to the constructor, so the caller handles all page callbacks in one
 * place. The two product-details classes do not use the listener; they read
 * DynamicScreen2.inAppProductDetailsProvider on every lookup. The container must exist before the
 * view, because the view takes it as its controller.
 */
package com.ralvalor.android.sdk.dynamic_screen.internal.page_container_horizontal_multi_pages_page_view

import rendaria.DynamicScreen2
import rendaria.ActionInstaller2
import rendaria.ActionExecutor2

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.ralvalor.android.sdk.dynamic_screen.action.Action
import com.ralvalor.android.sdk.dynamic_screen.action.DelayedAction
import com.ralvalor.android.sdk.dynamic_screen.in_app_product_details.InAppProductDetails
import com.ralvalor.android.sdk.dynamic_screen.in_app_product_details.InAppProductId
import com.ralvalor.android.sdk.dynamic_screen.internal.page_container_horizontal_multi_pages_page_view.HorizontalMultiPagesPageView.HorizontalMultiPagesAddOn
import com.ralvalor.android.sdk.dynamic_screen.main.Listener
import com.ralvalor.android.sdk.dynamic_screen.main.Listener.CloseReason
import com.ralvalor.android.sdk.dynamic_screen.view.DynamicScreenVideoReaderView
import rendaria.ActionExecutor
import rendaria.ActionExecutor.ExecutionContext
import rendaria.ActionInstaller
import rendaria.ActionInstaller2.AddOn
import rendaria.LayerEventDispatcherFactory
import rendaria.LayerNavigationFlow
import rendaria.DynamicConfiguration
import rendaria.ActionExecutor2.ActionHost
import rendaria.PlacementRequest

/**
 * Builds the page container and its view for a horizontal multi-pages page,
 * forwarding their callbacks to a [PageContainerListener].
 */
internal class PageContainerComponents(
    activity: Activity,
    placementRequest: PlacementRequest,
    layerNavigationFlow: LayerNavigationFlow,
    addOn: PageContainerListener,
    container: ViewGroup,
    pageContainerUuid: String,
    private val pageIndex: Int?
) {
    /**
     * Holds the page container, exposed only through the ActionExecutor interface; it is assigned
     * once in init and also handed to layerView.
     */
    val pageController: ActionExecutor
    /**
     * The page's view, built in init after pageController so it can receive that controller.
     */
    val layerView: HorizontalMultiPagesPageView

    init {
        // One event sink is created from the navigation flow and passed to both the container and
        // the view, so both report layer events through the same instance.
        val layerEventSink = LayerEventDispatcherFactory.create(layerNavigationFlow)
        // Receives two separate listener adapters: OnBoardingSkipAdapter for close, URL and
        // loading callbacks, and EventTrackingAdapter for next, finish and go-to-last callbacks.
        // Both wrap the same addOn listener.
        pageController = HorizontalMultiPagesPageContainer(
            activity,
            DynamicScreen2.accountDelegate,
            DynamicScreen2.sdkConfig,
            createPageController(addOn),
            DynamicScreen2.adsRewardDelegate,
            DynamicScreen2.config,
            DynamicScreen2.billingDelegate,
            container,
            DynamicScreen2.layoutManager,
            DynamicScreen2.cacheManager,
            DynamicScreen2.imageLoader,
            DynamicScreen2.dialogManager,
            InAppProductDetailsProvider(),
            DynamicScreen2.onBoardingFlow,
            DynamicScreen2.purchaseManager,
            layerEventSink,
            DynamicScreen2.notificationManager,
            DynamicScreen2.adManager,
            DynamicScreen2.rewardManager,
            DynamicScreen2.listener,
            DynamicScreen2.remoteConfig,
            DynamicScreen2.networkMonitor,
            DynamicScreen2.consentManager,
            DynamicScreen2.userSession,
            createEventTrackingAdapter(addOn),
            DynamicScreen2.pageFactory,
            placementRequest,
            pageContainerUuid,
        )
        // Receives the DelayedActionAdapter and the ViewAdapter, both of which wrap addOn, plus
        // pageIndex. pageIndex may be null and is passed on unchanged.
        layerView = HorizontalMultiPagesPageView(
            activity,
            pageController,
            createDelayedActionAdapter(addOn),
            DynamicScreen2.resourceResolver,
            DynamicScreen2.listener,
            container,
            layerEventSink,
            placementRequest,
            pageContainerUuid,
            InAppProductDetailsLookup(),
            DynamicScreen2.dialogManager,
            DynamicScreen2.userSession,
            DynamicScreen2.pageFactory,
            DynamicScreen2.consentManager,
            createInAppProductLookup(addOn),
            pageIndex
        )
    }

    /**
     * Each create method returns a new adapter around the given listener. None of them keeps
     * state, so the listener alone decides how each callback is handled.
     */
    private fun createPageController(
        pageContainerListener: PageContainerListener
    ): ActionHost {
        return OnBoardingSkipAdapter(pageContainerListener)
    }

    private fun createInAppProductLookup(
        pageContainerListener: PageContainerListener
    ): HorizontalMultiPagesAddOn {
        return ViewAdapter(pageContainerListener)
    }

    private fun createDelayedActionAdapter(
        pageContainerListener: PageContainerListener
    ): AddOn {
        return DelayedActionAdapter(pageContainerListener)
    }

    private fun createEventTrackingAdapter(
        pageContainerListener: PageContainerListener
    ): HorizontalMultiPagesPageContainer.NextActionExecutor {
        return EventTrackingAdapter(pageContainerListener)
    }

    /**
     * The single sink for everything the container and the view report. Implementers receive calls
     * from both of them through the adapters below.
     */
    interface PageContainerListener {
        fun getLocalizedString(resId: Int): String
        fun onFinished()
        fun addView(view: View)
        fun onAction(action: Action)
        fun onDelayedAction(
            delayedAction: DelayedAction,
            executionContext: ExecutionContext
        )

        fun onBoardingSkipped(
            onBoardingSkipReason: Listener.OnBoardingSkipReason,
            nextButtonId: String?,
            isConsentPage: Boolean,
        )

        fun attachVideoReader(
            dynamicScreenVideoReaderView: DynamicScreenVideoReaderView
        )

        fun openUrl(url: String)
        fun trackEvent(eventName: String?, eventTags: List<String>?, eventKey: String?, timeoutMs: Int?)
        fun sendEvent(eventPayload: String)
        fun setLoading(display: Boolean)
    }

    /**
     * Adapts the container's ActionHost callbacks to the listener, turning page closes into
     * on-boarding skip notifications.
     */
    internal class OnBoardingSkipAdapter(
        private val listener: PageContainerListener
    ) : ActionHost {
        /**
         * The resource id is resolved through the listener's localized-string lookup, and that
         * string is returned unchanged as the target page uuid.
         */
        override fun getTargetPageUuid(resId: Int): String {
            return listener.getLocalizedString(resId)
        }

        override fun openUrl(url: String) {
            listener.openUrl(url)
        }

        // Maps the reason the page was closed to the matching on-boarding skip reason.
        override fun onClose(closeReason: CloseReason, buttonId: String?, isConsent: Boolean) {
            // buttonId and isConsent pass through unchanged in every branch; only the reason is
            // translated. For example, BUY_COMPLETED becomes ON_BOARDING_BUY_COMPLETED.
            when (closeReason) {
                CloseReason.CLOSE_BUTTON_CLICKED -> {
                    listener.onBoardingSkipped(
                        Listener.OnBoardingSkipReason.ON_BOARDING_SKIP_CLICKED,
                        buttonId,
                        isConsent
                    )
                }

                CloseReason.LOGIN_COMPLETED -> {
                    listener.onBoardingSkipped(
                        Listener.OnBoardingSkipReason.LOGIN_COMPLETED,
                        buttonId,
                        isConsent
                    )
                }

                CloseReason.BUY_COMPLETED -> {
                    listener.onBoardingSkipped(
                        Listener.OnBoardingSkipReason.ON_BOARDING_BUY_COMPLETED,
                        buttonId,
                        isConsent
                    )
                }

                CloseReason.OFFER_PREMIUM_PASS_COMPLETED -> {
                    listener.onBoardingSkipped(
                        Listener.OnBoardingSkipReason.ON_BOARDING_OFFER_PREMIUM_PASS_COMPLETED,
                        buttonId,
                        isConsent
                    )
                }

                // Return-to-app reports the same ON_BOARDING_SKIP_CLICKED reason as the close
                // button, so the listener cannot tell these two closes apart.
                CloseReason.RETURN_TO_APP_BUTTON_CLICKED -> {
                    listener.onBoardingSkipped(
                        Listener.OnBoardingSkipReason.ON_BOARDING_SKIP_CLICKED,
                        buttonId,
                        isConsent
                    )
                }

                CloseReason.LOGIN_WITH_APPLE_COMPLETED -> {
                    listener.onBoardingSkipped(
                        Listener.OnBoardingSkipReason.LOGIN_WITH_APPLE_COMPLETED,
                        buttonId,
                        isConsent
                    )
                }

                CloseReason.LOGIN_WITH_FACEBOOK_COMPLETED -> {
                    listener.onBoardingSkipped(
                        Listener.OnBoardingSkipReason.LOGIN_WITH_FACEBOOK_COMPLETED,
                        buttonId,
                        isConsent
                    )
                }

                CloseReason.REGISTER_COMPLETED -> {
                    listener.onBoardingSkipped(
                        Listener.OnBoardingSkipReason.REGISTER_COMPLETED,
                        buttonId,
                        isConsent
                    )
                }

                CloseReason.REGISTER_WITH_APPLE_COMPLETED -> {
                    listener.onBoardingSkipped(
                        Listener.OnBoardingSkipReason.REGISTER_WITH_APPLE_COMPLETED,
                        buttonId,
                        isConsent
                    )
                }

                CloseReason.REGISTER_WITH_FACEBOOK_COMPLETED -> {
                    listener.onBoardingSkipped(
                        Listener.OnBoardingSkipReason.REGISTER_WITH_FACEBOOK_COMPLETED,
                        buttonId,
                        isConsent
                    )
                }

                else -> {
                    // Any CloseReason value not listed above is reported as OTHER. Because of this
                    // branch, every close produces exactly one onBoardingSkipped call.
                    listener.onBoardingSkipped(
                        Listener.OnBoardingSkipReason.OTHER,
                        buttonId,
                        isConsent
                    )
                }
            }
        }

        /**
         * Forwards the loading indicator state unchanged to the listener.
         */
        override fun setLoading(display: Boolean) {
            listener.setLoading(display)
        }

    }

    /**
     * Given to the container. Each call queries DynamicScreen2.inAppProductDetailsProvider at that
     * moment and returns its nullable result as is, with no caching here.
     */
    class InAppProductDetailsProvider : ActionExecutor2.ProductDetailsProvider {
        override fun getProductDetails(inAppProductId: InAppProductId): InAppProductDetails? {
            return DynamicScreen2.inAppProductDetailsProvider.getInAppProductDetails(inAppProductId)
        }
    }

    /**
     * Does the same lookup as InAppProductDetailsProvider but implements the interface the view
     * expects; both read the same global provider.
     */
    class InAppProductDetailsLookup : ActionInstaller2.InAppProductDetailsProvider2 {
        override fun findInAppProductDetails(inAppProductId: InAppProductId): InAppProductDetails? {
            return DynamicScreen2.inAppProductDetailsProvider.getInAppProductDetails(inAppProductId)
        }
    }

    /**
     * Bridges the view's add-on interface to the listener.
     */
    class ViewAdapter(
        private val listener: PageContainerListener
    ) : HorizontalMultiPagesAddOn {
        /**
         * No fade is applied here; the view is only passed to listener.addView, and the caller
         * decides what to do with it.
         */
        override fun applyFadeOnScroll(view: View) {
            listener.addView(view)
        }
    }

    /**
     * Routes the view's action callbacks to the listener, covering immediate actions, delayed
     * actions and video reader registration.
     */
    class DelayedActionAdapter(
        private val listener: PageContainerListener
    ) : AddOn {
        override fun executeAction(action: Action) {
            listener.onAction(action)
        }

        override fun executeDelayedAction(
            delayedAction: DelayedAction,
            executionContext: ExecutionContext
        ) {
            // The execution context is passed along with the delayed action, so the listener can
            // run it in the same context the view supplied.
            listener.onDelayedAction(delayedAction, executionContext)
        }

        override fun registerVideoReader(
            dynamicScreenVideoReaderView: DynamicScreenVideoReaderView
        ) {
            // Video readers are handed to the listener, which takes over attaching them.
            listener.attachVideoReader(dynamicScreenVideoReaderView)
        }
    }

    /**
     * Adapts the container's navigation callbacks into listener event calls.
     */
    internal class EventTrackingAdapter(
        private val listener: PageContainerListener
    ) : HorizontalMultiPagesPageContainer.NextActionExecutor {
        override fun onNext(
            eventName: String?,
            eventTags: List<String>?,
            eventKey: String?,
            timeoutMs: Int?
        ) {
            // Named arguments keep each nullable value matched to its parameter. All four are
            // nullable, so a null name, tag list, key or timeout reaches trackEvent as null.
            listener.trackEvent(
                eventName = eventName,
                eventTags = eventTags,
                eventKey = eventKey,
                timeoutMs = timeoutMs,
            )
        }

        /**
         * Signals the listener that the page container has finished.
         */
        override fun onFinished() {
            listener.onFinished()
        }

        /**
         * Going to the last page is reported only as an event payload through sendEvent. This
         * adapter does not navigate.
         */
        override fun onGoToLast(eventPayload: String) {
            listener.sendEvent(eventPayload)
        }
    }

}
