/*
 * Receives the Dynamic Screen SDK's Listener callbacks and turns each page container, page,
 * navigation flow, placement, operation and embedded-view callback into one eventkit event. Each
 * of these builds a JSONObject, serialises it with toString and passes it to eventLogger.logEvent
 * under a fixed event name. Every logged payload starts from buildBaseJson's placement key and
 * request id. Operation and page-container events then go through buildOperationJson or
 * buildPageContainerJson, while the other handlers add their layer fields inline under the same
 * key names. SDK enums become lowercase strings through when expressions with no else branch. The
 * class holds no state besides the logger, so each event depends only on its own callback's
 * arguments; the remaining callbacks have empty bodies and log nothing.
 */
package galleza

import android.app.Activity
import com.ralvalor.android.sdk.dynamic_screen.main.AuthenticationType
import com.ralvalor.android.sdk.dynamic_screen.main.Listener
import com.ralvalor.sdk.eventkit.EventLogger
import org.json.JSONArray
import org.json.JSONObject

/**
 * Translates the Dynamic Screen SDK's [Listener] callbacks into
 * eventkit events.
 */
class DynamicScreenEventListener(
    val eventLogger: EventLogger,
) : Listener {

    // =====================================================================
    // Lifecycle
    // =====================================================================

    override fun onCurrentNavigationPackIdChanged() {}

    // =====================================================================
    // Screen
    // =====================================================================

    override fun onScreenResumed(allLayersData: Listener.AllLayersData, screenName: String, activity: Activity) {}
    /**
     * Screen resume and pause, like the navigation-pack change above, log nothing; the Activity
     * argument is not stored, so no reference to it is kept past the call.
     */
    override fun onScreenPaused(allLayersData: Listener.AllLayersData, screenName: String, activity: Activity) {}

    // =====================================================================
    // Page Container Layer
    // =====================================================================

    override fun onPageContainerDisplayed(allLayersData: Listener.AllLayersData, pageContainerLayer: Listener.PageContainerLayer) {
        // Displayed and dismissed share one payload builder, so their events carry identical keys
        // and differ only in name; a SINGLE_PAGE_CONTAINER layer gives page_container_type
        // "sp_container".
        val json = buildPageContainerJson(allLayersData, pageContainerLayer)
        // The logger receives the JSON text rather than the object, so any later change to json
        // would not reach the logged event.
        eventLogger.logEvent("ds3_pcl_page_container_displayed", json.toString())
    }

    override fun onPageContainerDismissed(allLayersData: Listener.AllLayersData, pageContainerLayer: Listener.PageContainerLayer) {
        // Same payload as the displayed event, so a displayed and dismissed pair for one container
        // carry the same placement_request_id and page_container_id values.
        val json = buildPageContainerJson(allLayersData, pageContainerLayer)
        eventLogger.logEvent("ds3_pcl_page_container_dismissed", json.toString())
    }

    override fun onPageContainerHmpPageChanged(
        allLayersData: Listener.AllLayersData,
        pageContainerLayer: Listener.PageContainerLayer,
        pageIndex: Int,
        pagesNumber: Int,
        oldPageId: String,
        newPageId: String,
        layer: Listener.PageContainerHmpPageChangedLayer,
    ) {
        // Starts from the page-container payload and appends the page-change fields; none of these
        // keys are set by the helper, so put adds them rather than overwriting. pageIndex and
        // pagesNumber are copied as given, with no range check between them.
        val json = buildPageContainerJson(allLayersData, pageContainerLayer).apply {
            put("page_index", pageIndex)
            put("pages_number", pagesNumber)
            put("old_page_id", oldPageId)
            put("new_page_id", newPageId)
            // The when has no else branch, so a new PageContainerHmpPageChangedLayer constant
            // stops compilation until it is given a string here, instead of being logged under a
            // default.
            put("layer", when (layer) {
                Listener.PageContainerHmpPageChangedLayer.STATIC -> "static"
                Listener.PageContainerHmpPageChangedLayer.MOVING -> "moving"
            })
        }
        eventLogger.logEvent("ds3_pcl_hmp_container_page_changed", json.toString())
    }

    // =====================================================================
    // Page Layer
    // =====================================================================

    override fun onPageDisplayed(allLayersData: Listener.AllLayersData, pageLayer: Listener.PageLayer) {
        // Page events build their payload inline from PageLayer rather than through a helper; the
        // key names match buildPageContainerJson's, so page and container events share
        // navigation_flow_id and page_container_id keys.
        val json = buildBaseJson(allLayersData).apply {
            put("navigation_pack_id", pageLayer.navigationPackId)
            put("navigation_graph_id", pageLayer.navigationGraphId)
            put("navigation_flow_id", pageLayer.navigationFlowId)
            put("elapsed_ms_since_flow_started", pageLayer.elapsedMsSinceFlowStarted)
            put("page_container_id", pageLayer.pageContainerId)
            put("page_id", pageLayer.pageId)
            // JSONArray copies the capability list element by element in list order; an empty list
            // is written as [] rather than the key being dropped.
            put("page_capabilities", JSONArray(pageLayer.pageCapabilities))
        }
        eventLogger.logEvent("ds3_pgl_page_displayed", json.toString())
    }

    override fun onPageDismissed(allLayersData: Listener.AllLayersData, pageLayer: Listener.PageLayer) {
        // Same fields as onPageDisplayed; a key added to one of the two must also be added to the
        // other to keep displayed and dismissed payloads alike.
        val json = buildBaseJson(allLayersData).apply {
            put("navigation_pack_id", pageLayer.navigationPackId)
            put("navigation_graph_id", pageLayer.navigationGraphId)
            put("navigation_flow_id", pageLayer.navigationFlowId)
            put("elapsed_ms_since_flow_started", pageLayer.elapsedMsSinceFlowStarted)
            put("page_container_id", pageLayer.pageContainerId)
            put("page_id", pageLayer.pageId)
            put("page_capabilities", JSONArray(pageLayer.pageCapabilities))
        }
        eventLogger.logEvent("ds3_pgl_page_dismissed", json.toString())
    }

    // =====================================================================
    // Navigation Flow Layer
    // =====================================================================

    override fun onNavigationFlowStarted(
        allLayersData: Listener.AllLayersData,
        navigationFlowLayer: Listener.NavigationFlowLayer,
    ) {
        // Uses separate json.put calls instead of apply, with the same result: the base keys
        // followed by the four navigation fields of NavigationFlowLayer.
        val json = buildBaseJson(allLayersData)
        json.put("navigation_pack_id", navigationFlowLayer.navigationPackId)
        json.put("navigation_graph_id", navigationFlowLayer.navigationGraphId)
        json.put("navigation_flow_id", navigationFlowLayer.navigationFlowId)
        // The elapsed value is taken from the SDK as is; nothing here computes, converts or checks
        // it.
        json.put("elapsed_ms_since_flow_started", navigationFlowLayer.elapsedMsSinceFlowStarted)
        eventLogger.logEvent("ds3_nfl_navigation_flow_started", json.toString())
    }

    override fun onNavigationFlowStopped(
        allLayersData: Listener.AllLayersData,
        navigationFlowLayer: Listener.NavigationFlowLayer,
    ) {
        // Identical to onNavigationFlowStarted apart from the event name, so the two events can be
        // matched on navigation_flow_id.
        val json = buildBaseJson(allLayersData)
        json.put("navigation_pack_id", navigationFlowLayer.navigationPackId)
        json.put("navigation_graph_id", navigationFlowLayer.navigationGraphId)
        json.put("navigation_flow_id", navigationFlowLayer.navigationFlowId)
        json.put("elapsed_ms_since_flow_started", navigationFlowLayer.elapsedMsSinceFlowStarted)
        eventLogger.logEvent("ds3_nfl_navigation_flow_stopped", json.toString())
    }

    override fun onNavigationActionDone(
        allLayersData: Listener.AllLayersData,
        navigationFlowLayer: Listener.NavigationFlowLayer,
        fromPageContainerId: String,
        toPageContainerId: String,
    ) {
        // After the flow fields, the source and target page container ids are added as plain
        // strings, copied without checking that they differ.
        val json = buildBaseJson(allLayersData)
        json.put("navigation_pack_id", navigationFlowLayer.navigationPackId)
        json.put("navigation_graph_id", navigationFlowLayer.navigationGraphId)
        json.put("navigation_flow_id", navigationFlowLayer.navigationFlowId)
        json.put("elapsed_ms_since_flow_started", navigationFlowLayer.elapsedMsSinceFlowStarted)
        json.put("from_page_container_id", fromPageContainerId)
        json.put("to_page_container_id", toPageContainerId)
        eventLogger.logEvent("ds3_nfl_navigation_action_done", json.toString())
    }

    // =====================================================================
    // Placement Layer
    // =====================================================================

    override fun onPlacementLayerPlacementRequested(
        allLayersData: Listener.AllLayersData,
        placementLayer: Listener.PlacementLayer,
    ) {
        // Placement events carry only the base keys plus elapsed_ms_since_placement_requested;
        // PlacementLayer is read for that single field, so no navigation ids appear in these
        // events.
        val json = buildBaseJson(allLayersData).apply {
            put("elapsed_ms_since_placement_requested", placementLayer.elapsedMsSincePlacementRequested)
        }
        eventLogger.logEvent("ds3_pl_placement_requested", json.toString())
    }

    override fun onPlacementLayerRequestSucceeded(
        allLayersData: Listener.AllLayersData,
        placementLayer: Listener.PlacementLayer,
    ) {
        // Same shape as the request event: base keys plus the elapsed time, under a different
        // event name.
        val json = buildBaseJson(allLayersData).apply {
            put("elapsed_ms_since_placement_requested", placementLayer.elapsedMsSincePlacementRequested)
        }
        eventLogger.logEvent("ds3_pl_placement_request_succeeded", json.toString())
    }

    override fun onPlacementLayerRequestFailed(
        allLayersData: Listener.AllLayersData,
        placementLayer: Listener.PlacementLayer,
        reason: Listener.PlacementLayerRequestFailedReason,
    ) {
        val json = buildBaseJson(allLayersData).apply {
            put("elapsed_ms_since_placement_requested", placementLayer.elapsedMsSincePlacementRequested)
            // Each failure reason maps to its own lowercase string, for example TIMEOUT to
            // "timeout"; with no else branch, a new PlacementLayerRequestFailedReason constant
            // must be mapped here before the file compiles.
            put("failure_reason", when (reason) {
                Listener.PlacementLayerRequestFailedReason.NO_CONFIGURATION -> "no_configuration"
                Listener.PlacementLayerRequestFailedReason.INVALID_CONFIGURATION -> "invalid_configuration"
                Listener.PlacementLayerRequestFailedReason.IN_APP_PURCHASES -> "in_app_purchases"
                Listener.PlacementLayerRequestFailedReason.CANCELLED -> "cancelled"
                Listener.PlacementLayerRequestFailedReason.TIMEOUT -> "timeout"
                Listener.PlacementLayerRequestFailedReason.OTHER -> "other"
            })
        }
        eventLogger.logEvent("ds3_pl_placement_request_failed", json.toString())
    }

    override fun onPlacementLayerRetryButtonClicked(
        allLayersData: Listener.AllLayersData,
        placementLayer: Listener.PlacementLayer,
    ) {
        // Retry clicks use the same payload shape as the placement request events, so they share
        // the placement_request_id key with them.
        val json = buildBaseJson(allLayersData).apply {
            put("elapsed_ms_since_placement_requested", placementLayer.elapsedMsSincePlacementRequested)
        }
        eventLogger.logEvent("ds3_pl_retry_btn_clicked", json.toString())
    }

    // =====================================================================
    // Permission Operation Layer
    // =====================================================================

    override fun onPermissionRequestStarted(
        allLayersData: Listener.AllLayersData,
        operationLayer: Listener.OperationLayer,
        permissionIds: List<String>,
    ) {
        // Permission events take buildOperationJson's navigation and chain fields and add the
        // requested ids as a JSON array in list order; duplicate ids in permissionIds are kept.
        val json = buildOperationJson(allLayersData, operationLayer)
        json.put("permission_ids", JSONArray(permissionIds))
        eventLogger.logEvent("ds3_operation_permission_request_started", json.toString())
    }

    override fun onPermissionRequestSucceeded(
        allLayersData: Listener.AllLayersData,
        operationLayer: Listener.OperationLayer,
        permissionIds: List<String>,
    ) {
        val json = buildOperationJson(allLayersData, operationLayer)
        json.put("permission_ids", JSONArray(permissionIds))
        eventLogger.logEvent("ds3_operation_permission_request_succeeded", json.toString())
    }

    override fun onPermissionRequestFailed(
        allLayersData: Listener.AllLayersData,
        operationLayer: Listener.OperationLayer,
        permissionIds: List<String>,
    ) {
        // The failed event records the full list passed by the SDK, with no split into granted and
        // denied ids and no failure reason.
        val json = buildOperationJson(allLayersData, operationLayer)
        json.put("permission_ids", JSONArray(permissionIds))
        eventLogger.logEvent("ds3_operation_permission_request_failed", json.toString())
    }

    // =====================================================================
    // Buy Operation Layer
    // =====================================================================

    override fun onBuyStarted(
        allLayersData: Listener.AllLayersData,
        operationLayer: Listener.OperationLayer,
        productId: String,
    ) {
        // Buy events add only the product id to the operation payload; nothing else about the
        // purchase is read here.
        val json = buildOperationJson(allLayersData, operationLayer)
        json.put("product_id", productId)
        eventLogger.logEvent("ds3_operation_buy_started", json.toString())
    }

    override fun onBuySucceeded(
        allLayersData: Listener.AllLayersData,
        operationLayer: Listener.OperationLayer,
        productId: String,
    ) {
        val json = buildOperationJson(allLayersData, operationLayer)
        json.put("product_id", productId)
        eventLogger.logEvent("ds3_operation_buy_succeeded", json.toString())
    }

    override fun onBuyFailed(
        allLayersData: Listener.AllLayersData,
        operationLayer: Listener.OperationLayer,
        productId: String,
    ) {
        // A failed buy carries no reason field: only the operation fields and the product id are
        // logged.
        val json = buildOperationJson(allLayersData, operationLayer)
        json.put("product_id", productId)
        eventLogger.logEvent("ds3_operation_buy_failed", json.toString())
    }

    // =====================================================================
    // Premium Pass Operation Layer
    // =====================================================================

    override fun onPremiumPassOffered(
        allLayersData: Listener.AllLayersData,
        operationLayer: Listener.OperationLayer,
    ) {
        // Premium pass offers log the operation payload alone, with no extra fields.
        val json = buildOperationJson(allLayersData, operationLayer)
        eventLogger.logEvent("ds3_operation_premium_pass_offered", json.toString())
    }

    // =====================================================================
    // Account Operation Layer
    // =====================================================================

    override fun onAccountLoginStarted(
        allLayersData: Listener.AllLayersData,
        operationLayer: Listener.OperationLayer,
        authenticationType: AuthenticationType,
    ) {
        // auth_provider comes from toProviderName, which the six login and register handlers
        // share, so they all write the same provider strings.
        val json = buildOperationJson(allLayersData, operationLayer)
        json.put("auth_provider", toProviderName(authenticationType))
        eventLogger.logEvent("ds3_operation_login_started", json.toString())
    }

    override fun onAccountLoginSucceeded(
        allLayersData: Listener.AllLayersData,
        operationLayer: Listener.OperationLayer,
        authenticationType: AuthenticationType,
    ) {
        val json = buildOperationJson(allLayersData, operationLayer)
        json.put("auth_provider", toProviderName(authenticationType))
        eventLogger.logEvent("ds3_operation_login_succeeded", json.toString())
    }

    override fun onAccountLoginFailed(
        allLayersData: Listener.AllLayersData,
        operationLayer: Listener.OperationLayer,
        authenticationType: AuthenticationType,
    ) {
        val json = buildOperationJson(allLayersData, operationLayer)
        json.put("auth_provider", toProviderName(authenticationType))
        eventLogger.logEvent("ds3_operation_login_failed", json.toString())
    }

    override fun onAccountRegisterStarted(
        allLayersData: Listener.AllLayersData,
        operationLayer: Listener.OperationLayer,
        authenticationType: AuthenticationType,
    ) {
        val json = buildOperationJson(allLayersData, operationLayer)
        json.put("auth_provider", toProviderName(authenticationType))
        eventLogger.logEvent("ds3_operation_register_started", json.toString())
    }

    override fun onAccountRegisterSucceeded(
        allLayersData: Listener.AllLayersData,
        operationLayer: Listener.OperationLayer,
        authenticationType: AuthenticationType,
    ) {
        val json = buildOperationJson(allLayersData, operationLayer)
        json.put("auth_provider", toProviderName(authenticationType))
        eventLogger.logEvent("ds3_operation_register_succeeded", json.toString())
    }

    override fun onAccountRegisterFailed(
        allLayersData: Listener.AllLayersData,
        operationLayer: Listener.OperationLayer,
        authenticationType: AuthenticationType,
    ) {
        val json = buildOperationJson(allLayersData, operationLayer)
        json.put("auth_provider", toProviderName(authenticationType))
        eventLogger.logEvent("ds3_operation_register_failed", json.toString())
    }

    // =====================================================================
    // Survey Operation Layer
    // =====================================================================

    override fun onSurveyAnswered(
        allLayersData: Listener.AllLayersData,
        operationLayer: Listener.OperationLayer,
        questionId: String,
        answerIds: List<String>,
    ) {
        // Records one question id and the selected answers as an array in the order given; for
        // example answerIds ["a","c"] is written as ["a","c"], and an empty selection as [].
        val json = buildOperationJson(allLayersData, operationLayer)
        json.put("survey_choice_question_id", questionId)
        json.put("survey_choice_selected_answer_ids", JSONArray(answerIds))
        eventLogger.logEvent("ds3_operation_survey_answered", json.toString())
    }

    // =====================================================================
    // On Boarding Operation Layer
    // =====================================================================

    override fun onOnBoardingCompleted(
        allLayersData: Listener.AllLayersData,
        operationLayer: Listener.OperationLayer,
    ) {
        // Onboarding completion logs the operation payload alone; the onboarding skip and step
        // callbacks below log nothing.
        val json = buildOperationJson(allLayersData, operationLayer)
        eventLogger.logEvent("ds3_operation_onboarding_completed", json.toString())
    }

    // =====================================================================
    // Actions
    // =====================================================================

    override fun onCustomViewActionDone(
        allLayersData: Listener.AllLayersData,
        embeddedViewLayer: Listener.EmbeddedViewLayer,
        actionType: String,
        actionValue: String,
    ) {
        // Embedded-view actions rebuild the page-level fields inline from EmbeddedViewLayer, then
        // add the view id and the action type and value strings, which are logged without parsing
        // or checking.
        val json = buildBaseJson(allLayersData).apply {
            put("navigation_pack_id", embeddedViewLayer.navigationPackId)
            put("navigation_graph_id", embeddedViewLayer.navigationGraphId)
            put("navigation_flow_id", embeddedViewLayer.navigationFlowId)
            put("elapsed_ms_since_flow_started", embeddedViewLayer.elapsedMsSinceFlowStarted)
            put("page_container_id", embeddedViewLayer.pageContainerId)
            put("page_id", embeddedViewLayer.pageId)
            put("embedded_view_id", embeddedViewLayer.embeddedViewId)
            put("action_type", actionType)
            put("action_value", actionValue)
        }
        eventLogger.logEvent("ds3_evl_action_done", json.toString())
    }

    // Callbacks not translated into events
    override fun onOnBoardingSkipped(
        allLayersData: Listener.AllLayersData,
        pageContainerUuid: String,
        stepIndex: Int,
        atLeastOneStepDisplayed: Boolean,
        skipButtonTapped: Boolean,
        goToLastStepButtonTapped: Boolean,
        onBoardingSkipReason: Listener.OnBoardingSkipReason,
        onBoardingPageId: String,
    ) {}

    /**
     * Like the other empty handlers here, the onboarding step callbacks ignore their indices and
     * button flags; to log one, start from buildBaseJson and call eventLogger.logEvent as the
     * handlers above do.
     */
    override fun onOnBoardingStepBecomeSelected(
        allLayersData: Listener.AllLayersData,
        pageContainerUuid: String,
        stepIndex: Int,
        skipButtonTapped: Boolean,
        goToLastStepButtonTapped: Boolean,
        nextButtonTapped: Boolean,
    ) {}

    override fun onOnBoardingStepNoMoreSelected(
        allLayersData: Listener.AllLayersData,
        pageContainerUuid: String,
        stepIndex: Int,
        skipButtonTapped: Boolean,
        goToLastStepButtonTapped: Boolean,
        nextButtonTapped: Boolean,
    ) {}

    override fun onOnBoardingGoToLastStepButtonClicked(
        allLayersData: Listener.AllLayersData,
        pageContainerUuid: String,
        eventPayload: String,
        stepIndex: Int,
        skipButtonTapped: Boolean,
        goToLastStepButtonTapped: Boolean,
        nextButtonTapped: Boolean,
    ) {}

    override fun onOnBoardingNextStepButtonClicked(
        allLayersData: Listener.AllLayersData,
        pageContainerUuid: String,
        stepIndex: Int,
        skipButtonTapped: Boolean,
        goToLastStepButtonTapped: Boolean,
        nextButtonTapped: Boolean,
        optionalJsonPayload: String?,
        entryAttributes: List<String>?,
        entryAttributesJsonPayload: String,
    ) {}

    override fun onOnBoardingPreviousStepButtonClicked(
        allLayersData: Listener.AllLayersData,
        pageContainerUuid: String,
        stepIndex: Int,
        skipButtonTapped: Boolean,
        goToLastStepButtonTapped: Boolean,
        nextButtonTapped: Boolean,
    ) {}

    override fun onAdsRewardButtonClicked(
        allLayersData: Listener.AllLayersData,
        pageContainerUuid: String,
    ) {}

    override fun onBackPressed(
        allLayersData: Listener.AllLayersData,
        placementKey: String,
        placementRequestId: String,
    ) {}

    override fun onCloseButtonClicked(
        allLayersData: Listener.AllLayersData,
        pageContainerUuid: String,
    ) {}

    override fun onReturnToAppButtonClicked(
        allLayersData: Listener.AllLayersData,
        pageContainerUuid: String,
    ) {}

    override fun onOpenUrlButtonClicked(
        allLayersData: Listener.AllLayersData,
        pageContainerUuid: String,
        url: String,
    ) {}

    override fun onNavigateButtonClicked(
        allLayersData: Listener.AllLayersData,
        pageContainerUuid: String,
        destinationPageContainerUuid: String,
    ) {}

    /**
     * These one-line handlers are empty as well: navigation targets, URLs, return-to-app reasons
     * and close reasons are received but not logged.
     */
    override fun onNavigate(allLayersData: Listener.AllLayersData, pageContainerUuid: String, destinationScreenName: String) {}
    override fun onOpenUrl(allLayersData: Listener.AllLayersData, pageContainerUuid: String, url: String) {}
    override fun onReturnToApp(allLayersData: Listener.AllLayersData, pageContainerUuid: String, returnToAppReason: Listener.ReturnToAppReason) {}
    override fun onClose(allLayersData: Listener.AllLayersData, pageContainerUuid: String, closeReason: Listener.CloseReason, closeActionValue: String) {}
    override fun onClickActionClicked(allLayersData: Listener.AllLayersData, pageContainerUuid: String, clickActionEventPayload: Listener.ClickActionEventPayload) {}

    // =====================================================================
    // Helpers
    // =====================================================================

    companion object {
        /**
         * JvmStatic lets Java callers use toProviderName as a static method of the class without
         * going through Companion. Each AuthenticationType maps to a lowercase name, for example
         * GOOGLE to "google"; with no else branch, a new constant must be added here before the
         * file compiles.
         */
        @JvmStatic
        fun toProviderName(type: AuthenticationType): String =
            when (type) { AuthenticationType.APPLE -> "apple"
                AuthenticationType.FACEBOOK -> "facebook"
                AuthenticationType.GOOGLE -> "google"
                AuthenticationType.MWM -> "mwm" }

        /** Base fields shared by every event: placement_key + placement_request_id. */
        @JvmStatic
        fun buildBaseJson(data: Listener.AllLayersData): JSONObject {
            // A fresh object on every call, so each handler can add keys to its own copy without
            // affecting any other event.
            val json = JSONObject()
            json.put("placement_key", data.placementKey)
            json.put("placement_request_id", data.placementRequestId)
            return json
        }

        /** JSON for ds3_operation_* events — base fields + navigation ids + chain layer. */
        @JvmStatic
        fun buildOperationJson(
            data: Listener.AllLayersData,
            layer: Listener.OperationLayer,
        ): JSONObject {
            // Adds the four navigation fields, then the chain id and chain index copied as given,
            // the chain's origin page container and page ids, and the operation id.
            val json = buildBaseJson(data).apply {
                put("navigation_pack_id", layer.navigationPackId)
                put("navigation_graph_id", layer.navigationGraphId)
                put("navigation_flow_id", layer.navigationFlowId)
                put("elapsed_ms_since_flow_started", layer.elapsedMsSinceFlowStarted)
                put("operation_chain_id", layer.operationChainId)
                put("operation_chain_index", layer.operationChainIndex)
                // operation_chain_origin is read from operationChainOrigin and operation_origin
                // from operationOrigin; both use the OperationOrigin enum and the same two
                // strings, so a new constant in that enum needs both when expressions updated.
                put("operation_chain_origin", when (layer.operationChainOrigin) {
                    Listener.OperationLayer.OperationOrigin.USER -> "user"
                    Listener.OperationLayer.OperationOrigin.BACKGROUND -> "background"
                })
                put("operation_chain_origin_page_container_id", layer.operationChainPageContainerId)
                put("operation_chain_origin_page_id", layer.operationChainPageId)
                put("operation_id", layer.operationId)
                put("operation_origin", when (layer.operationOrigin) {
                    Listener.OperationLayer.OperationOrigin.USER -> "user"
                    Listener.OperationLayer.OperationOrigin.BACKGROUND -> "background"
                })
            }
            // Returned without logging; each caller adds its own fields before passing the text to
            // logEvent.
            return json
        }

        /** JSON for ds3_pcl_* events — base fields + pcl navigation ids. */
        @JvmStatic
        fun buildPageContainerJson(
            data: Listener.AllLayersData,
            layer: Listener.PageContainerLayer,
        ): JSONObject {
            // Shared by the displayed, dismissed and HMP page-changed handlers; it sets
            // page_container_id but no page_id, because PageContainerLayer is read only for
            // container-level fields.
            val json = buildBaseJson(data).apply {
                put("navigation_pack_id", layer.navigationPackId)
                put("navigation_graph_id", layer.navigationGraphId)
                put("navigation_flow_id", layer.navigationFlowId)
                put("elapsed_ms_since_flow_started", layer.elapsedMsSinceFlowStarted)
                put("page_container_id", layer.pageContainerId)
                // The short type strings are what reaches the logger; "hmp_container" uses the
                // same abbreviation as the ds3_pcl_hmp_container_page_changed event name.
                put("page_container_type", when (layer.pageContainerType) {
                    Listener.PageContainerLayer.PageContainerType.SINGLE_PAGE_CONTAINER -> "sp_container"
                    Listener.PageContainerLayer.PageContainerType.HORIZONTAL_MULTI_PAGES_CONTAINER -> "hmp_container"
                })
            }
            return json
        }
    }
}
