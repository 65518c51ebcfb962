/*
 * Declares the callbacks through which dynamic-screen events are reported, along with the value
 * types they carry. Each event has an AllLayersData that names the placement request. Most events
 * also get a layer object, such as a navigation flow, page container, page, operation, placement
 * or embedded view, which gives context like ids and elapsed milliseconds. Enums give the reasons
 * for failures, closes, skips and returns to the app. ClickActionEventPayload.create turns a raw
 * click payload into a plain, select-sku or no-sku payload, and fills in price data through the
 * given product-details provider.
 */
package com.ralvalor.android.sdk.dynamic_screen.main

import android.app.Activity

import com.ralvalor.android.sdk.dynamic_screen.in_app_product_details.InAppManagedProductDetails
import com.ralvalor.android.sdk.dynamic_screen.in_app_product_details.InAppProductDetails
import com.ralvalor.android.sdk.dynamic_screen.in_app_product_details.InAppProductId
import com.ralvalor.android.sdk.dynamic_screen.in_app_product_details.InAppSubscriptionDetails

import rendaria.ActionInstaller2
import rendaria.PlacementRequest

import kotlin.text.Regex

import org.json.JSONException

/**
 * Every callback takes AllLayersData as its first argument, except
 * onCurrentNavigationPackIdChanged, which takes no arguments at all.
 */
interface Listener {
    fun onSurveyAnswered(
        allLayersData: AllLayersData,
        operationLayer: OperationLayer,
        questionId: String,
        answerIds: List<String>
    )

    fun onScreenResumed(allLayersData: AllLayersData, pageContainerUuid: String, activity: Activity)
    fun onScreenPaused(allLayersData: AllLayersData, pageContainerUuid: String, activity: Activity)
    fun onOpenUrlButtonClicked(allLayersData: AllLayersData, pageContainerUuid: String, url: String)
    fun onCloseButtonClicked(allLayersData: AllLayersData, pageContainerUuid: String)
    fun onReturnToAppButtonClicked(allLayersData: AllLayersData, pageContainerUuid: String)
    /**
     * The placementKey is passed here as a separate argument, even though allLayersData also holds
     * one.
     */
    fun onBackPressed(allLayersData: AllLayersData, placementKey: String, pageContainerUuid: String)
    fun onPlacementLayerRequestSucceeded(allLayersData: AllLayersData, placementLayer: PlacementLayer)
    fun onPlacementLayerRetryButtonClicked(allLayersData: AllLayersData, placementLayer: PlacementLayer)
    /**
     * The reason comes from PlacementLayerRequestFailedReason, and OTHER covers any case not
     * listed there.
     */
    fun onPlacementLayerRequestFailed(
        allLayersData: AllLayersData,
        placementLayer: PlacementLayer,
        reason: PlacementLayerRequestFailedReason
    )

    fun onOpenUrl(allLayersData: AllLayersData, pageContainerUuid: String, url: String)
    fun onNavigate(allLayersData: AllLayersData, pageContainerUuid: String, destinationScreenName: String)
    fun onAdsRewardButtonClicked(allLayersData: AllLayersData, pageContainerUuid: String)
    fun onClose(allLayersData: AllLayersData, pageContainerUuid: String, closeReason: CloseReason, sku: String)
    fun onNavigateButtonClicked(allLayersData: AllLayersData, pageContainerUuid: String, destinationPageContainerUuid: String)

    fun onOnBoardingStepBecomeSelected(
        allLayersData: AllLayersData,
        pageContainerUuid: String,
        stepIndex: Int,
        stepContainsBuyButton: Boolean,
        stepContainsVisibleLoginButtonOfAnyType: Boolean,
        stepContainsVisibleRegisterButtonOfAnyType: Boolean
    )

    fun onOnBoardingStepNoMoreSelected(
        allLayersData: AllLayersData,
        pageContainerUuid: String,
        stepIndex: Int,
        stepContainsBuyButton: Boolean,
        stepContainsVisibleLoginButtonOfAnyType: Boolean,
        stepContainsVisibleRegisterButtonOfAnyType: Boolean
    )

    /**
     * The survey question and answers are nullable here, unlike in onSurveyAnswered where both are
     * required. This lets a step without a survey still report the click.
     */
    fun onOnBoardingNextStepButtonClicked(
        allLayersData: AllLayersData,
        pageContainerUuid: String,
        stepIndex: Int,
        stepContainsBuyButton: Boolean,
        stepContainsVisibleLoginButtonOfAnyType: Boolean,
        stepContainsVisibleRegisterButtonOfAnyType: Boolean,
        surveyQuestionId: String?,
        surveyAnswerIds: List<String>?,
        eventPayload: String
    )

    fun onOnBoardingPreviousStepButtonClicked(
        allLayersData: AllLayersData,
        pageContainerUuid: String,
        stepIndex: Int,
        stepContainsBuyButton: Boolean,
        stepContainsVisibleLoginButtonOfAnyType: Boolean,
        stepContainsVisibleRegisterButtonOfAnyType: Boolean
    )

    /**
     * Unlike the other onboarding step callbacks, eventPayload comes before stepIndex here, so an
     * implementation must keep this argument order.
     */
    fun onOnBoardingGoToLastStepButtonClicked(
        allLayersData: AllLayersData,
        pageContainerUuid: String,
        eventPayload: String,
        stepIndex: Int,
        stepContainsBuyButton: Boolean,
        stepContainsVisibleLoginButtonOfAnyType: Boolean,
        stepContainsVisibleRegisterButtonOfAnyType: Boolean
    )

    /**
     * The skip reason and sku are reported together, so the cause of the skip goes out in one
     * call.
     */
    fun onOnBoardingSkipped(
        allLayersData: AllLayersData,
        pageContainerUuid: String,
        stepIndex: Int,
        stepContainsBuyButton: Boolean,
        stepContainsVisibleLoginButtonOfAnyType: Boolean,
        stepContainsVisibleRegisterButtonOfAnyType: Boolean,
        onBoardingSkipReason: OnBoardingSkipReason,
        sku: String
    )

    fun onNavigationFlowStarted(
        allLayersData: AllLayersData,
        navigationFlowLayer: NavigationFlowLayer
    )

    fun onNavigationFlowStopped(
        allLayersData: AllLayersData,
        navigationFlowLayer: NavigationFlowLayer
    )

    /**
     * The from and to ids name the page containers on each side of a navigation step inside the
     * given flow.
     */
    fun onNavigationActionDone(
        allLayersData: AllLayersData,
        navigationFlowLayer: NavigationFlowLayer,
        fromPageContainerId: String,
        toPageContainerId: String
    )

    fun onPageContainerDisplayed(
        allLayersData: AllLayersData,
        pageContainerLayer: PageContainerLayer
    )

    fun onPageContainerDismissed(
        allLayersData: AllLayersData,
        pageContainerLayer: PageContainerLayer
    )

    /**
     * pageIndex and pagesNumber describe the position within a horizontal multi-page container.
     * The layer argument tells whether the change happened while static or while moving.
     */
    fun onPageContainerHmpPageChanged(
        allLayersData: AllLayersData,
        pageContainerLayer: PageContainerLayer,
        pageIndex: Int,
        pagesNumber: Int,
        oldPageId: String,
        newPageId: String,
        layer: PageContainerHmpPageChangedLayer
    )

    fun onPageDisplayed(
        allLayersData: AllLayersData,
        pageLayer: PageLayer
    )

    fun onPageDismissed(
        allLayersData: AllLayersData,
        pageLayer: PageLayer
    )

    /**
     * Login, register, buy and permission requests each use a started, failed and succeeded trio
     * of callbacks that share an OperationLayer. This lets one operation be traced across all
     * three calls.
     */
    fun onAccountLoginStarted(
        allLayersData: AllLayersData,
        operationLayer: OperationLayer,
        authenticationType: AuthenticationType
    )

    fun onAccountLoginFailed(
        allLayersData: AllLayersData,
        operationLayer: OperationLayer,
        authenticationType: AuthenticationType
    )

    fun onAccountLoginSucceeded(
        allLayersData: AllLayersData,
        operationLayer: OperationLayer,
        authenticationType: AuthenticationType
    )

    fun onAccountRegisterStarted(
        allLayersData: AllLayersData,
        operationLayer: OperationLayer,
        authenticationType: AuthenticationType
    )

    fun onAccountRegisterFailed(
        allLayersData: AllLayersData,
        operationLayer: OperationLayer,
        authenticationType: AuthenticationType
    )

    fun onAccountRegisterSucceeded(
        allLayersData: AllLayersData,
        operationLayer: OperationLayer,
        authenticationType: AuthenticationType
    )

    fun onBuyStarted(
        allLayersData: AllLayersData,
        operationLayer: OperationLayer,
        productId: String
    )

    fun onBuyFailed(
        allLayersData: AllLayersData,
        operationLayer: OperationLayer,
        productId: String
    )

    fun onBuySucceeded(
        allLayersData: AllLayersData,
        operationLayer: OperationLayer,
        productId: String
    )

    fun onOnBoardingCompleted(
        allLayersData: AllLayersData,
        operationLayer: OperationLayer
    )

    fun onPremiumPassOffered(
        allLayersData: AllLayersData,
        operationLayer: OperationLayer
    )

    fun onPermissionRequestStarted(
        allLayersData: AllLayersData,
        operationLayer: OperationLayer,
        permissionIds: List<String>
    )

    fun onPermissionRequestFailed(
        allLayersData: AllLayersData,
        operationLayer: OperationLayer,
        permissionIds: List<String>
    )

    fun onPermissionRequestSucceeded(
        allLayersData: AllLayersData,
        operationLayer: OperationLayer,
        permissionIds: List<String>
    )

    fun onPlacementLayerPlacementRequested(
        allLayersData: AllLayersData,
        placementLayer: PlacementLayer
    )

    fun onReturnToApp(
        allLayersData: AllLayersData,
        pageContainerUuid: String,
        returnToAppReason: ReturnToAppReason
    )

    fun onCurrentNavigationPackIdChanged()

    fun onClickActionClicked(
        allLayersData: AllLayersData,
        pageContainerUuid: String,
        clickActionEventPayload: ClickActionEventPayload
    )

    @Throws(JSONException::class)
    fun onCustomViewActionDone(
        allLayersData: AllLayersData,
        embeddedViewLayer: EmbeddedViewLayer,
        actionType: String,
        actionValue: String
    )

    /**
     * Identifies one placement request. Because it is a data class, two instances are equal when
     * both the key and the request id match.
     */
    data class AllLayersData(
        val placementKey: String,
        val placementRequestId: String
    ) {
        // Builds the data from a PlacementRequest, taking its placementKey and its requestId.
        constructor(placementRequest: PlacementRequest) : this(
            placementRequest.placementKey,
            placementRequest.requestId
        )
    }

    enum class PlacementLayerRequestFailedReason {
        NO_CONFIGURATION,
        INVALID_CONFIGURATION,
        IN_APP_PURCHASES,
        CANCELLED,
        TIMEOUT,
        OTHER
    }

    /**
     * Holds login and register outcomes like CloseReason, but has its own skip, buy and
     * premium-pass constants and no ads-reward case.
     */
    enum class OnBoardingSkipReason {
        ON_BOARDING_SKIP_CLICKED,
        ON_BOARDING_BUY_COMPLETED,
        ON_BOARDING_OFFER_PREMIUM_PASS_COMPLETED,
        LOGIN_COMPLETED,
        LOGIN_WITH_APPLE_COMPLETED,
        LOGIN_WITH_FACEBOOK_COMPLETED,
        LOGIN_WITH_GOOGLE_COMPLETED,
        REGISTER_COMPLETED,
        REGISTER_WITH_APPLE_COMPLETED,
        REGISTER_WITH_FACEBOOK_COMPLETED,
        REGISTER_WITH_GOOGLE_COMPLETED,
        OTHER
    }

    /**
     * ReturnToAppReason has every constant listed here except CLOSE_BUTTON_CLICKED, but in a
     * different order. Mapping between the two enums by ordinal would give the wrong values, and
     * mapping by name fails for CLOSE_BUTTON_CLICKED.
     */
    enum class CloseReason {
        ADS_REWARD_COMPLETED,
        BUY_COMPLETED,
        CLOSE_BUTTON_CLICKED,
        OFFER_PREMIUM_PASS_COMPLETED,
        LOGIN_COMPLETED,
        LOGIN_WITH_APPLE_COMPLETED,
        LOGIN_WITH_FACEBOOK_COMPLETED,
        LOGIN_WITH_GOOGLE_COMPLETED,
        REGISTER_COMPLETED,
        REGISTER_WITH_APPLE_COMPLETED,
        REGISTER_WITH_FACEBOOK_COMPLETED,
        REGISTER_WITH_GOOGLE_COMPLETED,
        RETURN_TO_APP_BUTTON_CLICKED,
        OTHER
    }

    /**
     * Its four fields also open PageContainerLayer, PageLayer, OperationLayer and
     * EmbeddedViewLayer. There is no shared supertype, so a change to these fields must be
     * repeated in each class.
     */
    data class NavigationFlowLayer(
        val navigationPackId: String,
        val navigationGraphId: String,
        val elapsedMsSinceFlowStarted: Long,
        val navigationFlowId: String
    )

    data class PageContainerLayer(
        val navigationPackId: String,
        val navigationGraphId: String,
        val elapsedMsSinceFlowStarted: Long,
        val navigationFlowId: String,
        val pageContainerId: String,
        val pageContainerType: PageContainerType
    ) {
        enum class PageContainerType {
            SINGLE_PAGE_CONTAINER,
            HORIZONTAL_MULTI_PAGES_CONTAINER
        }
    }

    enum class PageContainerHmpPageChangedLayer {
        STATIC,
        MOVING
    }

    data class PageLayer(
        val navigationPackId: String,
        val navigationGraphId: String,
        val elapsedMsSinceFlowStarted: Long,
        val navigationFlowId: String,
        val pageContainerId: String,
        val pageId: String,
        val pageCapabilities: Set<String>
    )

    /**
     * Describes one operation within an operation chain. The chain has its own origin, page
     * container and page, and the single operation has a separate origin, so the two origins can
     * differ.
     */
    data class OperationLayer(
        val navigationPackId: String,
        val navigationGraphId: String,
        val elapsedMsSinceFlowStarted: Long,
        val navigationFlowId: String,
        val operationChainId: String,
        val operationChainIndex: Int,
        val operationChainOrigin: OperationOrigin,
        val operationChainPageContainerId: String,
        val operationChainPageId: String,
        val operationId: String,
        val operationOrigin: OperationOrigin
    ) {
        enum class OperationOrigin {
            USER,
            BACKGROUND
        }
    }

    /**
     * Has only the time since the placement was requested, with no navigation ids, because it is
     * reported before any flow exists.
     */
    data class PlacementLayer(
        val elapsedMsSincePlacementRequested: Long
    )

    enum class ReturnToAppReason {
        ADS_REWARD_COMPLETED,
        BUY_COMPLETED,
        RETURN_TO_APP_BUTTON_CLICKED,
        OFFER_PREMIUM_PASS_COMPLETED,
        LOGIN_COMPLETED,
        LOGIN_WITH_APPLE_COMPLETED,
        LOGIN_WITH_FACEBOOK_COMPLETED,
        LOGIN_WITH_GOOGLE_COMPLETED,
        REGISTER_COMPLETED,
        REGISTER_WITH_APPLE_COMPLETED,
        REGISTER_WITH_FACEBOOK_COMPLETED,
        REGISTER_WITH_GOOGLE_COMPLETED,
        OTHER
    }

    data class EmbeddedViewLayer(
        val navigationPackId: String,
        val navigationGraphId: String,
        val elapsedMsSinceFlowStarted: Long,
        val navigationFlowId: String,
        val pageContainerId: String,
        val pageId: String,
        val embeddedViewId: String
    )

    /**
     * The base class is used as is for any payload without the select-sku prefix. It is open so
     * that the two select subclasses can carry extra data.
     */
    open class ClickActionEventPayload(
        val eventPayloadBrut: String
    ) {
        companion object {
            // Payloads prefixed with "select_sku:" carry the id of the selected product
            internal fun create(
                eventPayloadBrut: String,
                inAppProvider: ActionInstaller2.InAppProductDetailsProvider2
            ): ClickActionEventPayload {
                // The startsWith check guarantees that the first match below is the prefix itself.
                return if (eventPayloadBrut.startsWith("select_sku:")) {
                    // The pattern has no regex metacharacters, so it matches literally. For
                    // example, "select_sku:abc" gives "abc", and a bare "select_sku:" gives an
                    // empty string.
                    val skuValue = Regex("select_sku:").replaceFirst(eventPayloadBrut, "")
                    val productId = InAppProductId(skuValue)
                    // Only the exact value "select_sku:no_sku" takes this branch. Any other
                    // suffix, including an empty one, goes on to the product lookup.
                    if ("no_sku" == skuValue) {
                        SelectNoSkuClickActionEventPayload(eventPayloadBrut)
                    } else {
                        // The provider returns null when it has no details for the id, and the
                        // null branch below handles that case.
                        val productDetails: InAppProductDetails? = inAppProvider.findInAppProductDetails(productId)
                        // currencyCode and price have no initializers, so every branch of the when
                        // must assign both before the payload is built.
                        val currencyCode: String
                        val price: Float

                        when (productDetails) {
                            is InAppManagedProductDetails -> {
                                currencyCode = productDetails.currencyCode
                                price = productDetails.priceFloat
                            }
                            is InAppSubscriptionDetails -> {
                                // Uses the last pricing phase of the first offer
                                val lastPricingPhase =
                                    productDetails.offers.first().pricingPhases.last()

                                // first() and last() throw NoSuchElementException when offers or
                                // pricingPhases is empty. This branch therefore expects at least
                                // one offer with at least one phase.
                                currencyCode = lastPricingPhase.currencyCode
                                price = lastPricingPhase.priceFloat
                            }
                            // A missing product still gives a SelectSkuClickActionEventPayload
                            // rather than failing. For example, an unknown sku "x" gives sku "x",
                            // this marker currency code, and a price of 0f.
                            null -> {
                                currencyCode = "error_currency_code_fail_to_get_metadata_from_ds_delegate"
                                price = 0f
                            }
                        }
                        SelectSkuClickActionEventPayload(
                            eventPayloadBrut,
                            skuValue,
                            currencyCode,
                            price
                        )
                    }
                } else {
                    // Any other payload, including an empty string, is kept only as raw text.
                    ClickActionEventPayload(eventPayloadBrut)
                }
            }
        }
    }

    /**
     * The sku is the payload text after the prefix, and the currency and price come from the
     * product lookup in create.
     */
    class SelectSkuClickActionEventPayload(
        eventPayloadBrut: String,
        val sku: String,
        val currencyCode: String,
        val price: Float
    ) : ClickActionEventPayload(eventPayloadBrut)

    /**
     * Marks an explicit "no_sku" selection, which carries only the raw payload.
     */
    class SelectNoSkuClickActionEventPayload(eventPayloadBrut: String) : ClickActionEventPayload(
        eventPayloadBrut
    )
}
