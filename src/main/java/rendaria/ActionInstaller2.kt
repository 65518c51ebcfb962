/*
 * Wires declarative screen actions onto the views of a rendered page. installAction dispatches
 * each Action by its runtime type. Most actions are bound to a click, completion or progress
 * listener on the view found in the container by the action's target id. Some run at once during
 * installation, some are handed to the AddOn, and a few are accepted without any work. When a
 * listener fires, it builds a fresh ExecutionContext through createExecutionContext, may first
 * report the interaction to the Listener or the LayerEventSink, and then passes the action to the
 * ActionExecutor. The container must already hold the page's views when installAction runs,
 * because every lookup happens at installation time.
 */
package rendaria

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.SeekBar
import android.widget.TextView
import com.ralvalor.android.sdk.dynamic_screen.R
import com.ralvalor.android.sdk.dynamic_screen.action.Action
import com.ralvalor.android.sdk.dynamic_screen.action.AdsRewardAction
import com.ralvalor.android.sdk.dynamic_screen.action.BuyAction
import com.ralvalor.android.sdk.dynamic_screen.action.ClickAction
import com.ralvalor.android.sdk.dynamic_screen.action.CloseAction
import com.ralvalor.android.sdk.dynamic_screen.action.CompletionVideoAction
import com.ralvalor.android.sdk.dynamic_screen.action.DelayedAction
import com.ralvalor.android.sdk.dynamic_screen.action.DrawableSetAction
import com.ralvalor.android.sdk.dynamic_screen.action.ForgetPasswordAction
import com.ralvalor.android.sdk.dynamic_screen.action.HideAction
import com.ralvalor.android.sdk.dynamic_screen.action.ImageSetAction
import com.ralvalor.android.sdk.dynamic_screen.action.InjectBillingTextAction
import com.ralvalor.android.sdk.dynamic_screen.action.InjectInputTextAction
import com.ralvalor.android.sdk.dynamic_screen.action.InjectTextAction
import com.ralvalor.android.sdk.dynamic_screen.action.InputImageImportAction
import com.ralvalor.android.sdk.dynamic_screen.action.InputImagePreviewAction
import com.ralvalor.android.sdk.dynamic_screen.action.InputTextAction
import com.ralvalor.android.sdk.dynamic_screen.action.LoginAction
import com.ralvalor.android.sdk.dynamic_screen.action.LoginAppleAction
import com.ralvalor.android.sdk.dynamic_screen.action.LoginFacebookAction
import com.ralvalor.android.sdk.dynamic_screen.action.LoginGoogleAction
import com.ralvalor.android.sdk.dynamic_screen.action.NavigateAction
import com.ralvalor.android.sdk.dynamic_screen.action.OfferPremiumPassAction
import com.ralvalor.android.sdk.dynamic_screen.action.OnBoardingCompleteAction
import com.ralvalor.android.sdk.dynamic_screen.action.OpenUrlAction
import com.ralvalor.android.sdk.dynamic_screen.action.PermissionAction
import com.ralvalor.android.sdk.dynamic_screen.action.ReadVideoAction
import com.ralvalor.android.sdk.dynamic_screen.action.RegisterAction
import com.ralvalor.android.sdk.dynamic_screen.action.RegisterAppleAction
import com.ralvalor.android.sdk.dynamic_screen.action.RegisterFacebookAction
import com.ralvalor.android.sdk.dynamic_screen.action.RegisterGoogleAction
import com.ralvalor.android.sdk.dynamic_screen.action.RegisterWithoutPasswordAction
import com.ralvalor.android.sdk.dynamic_screen.action.ReturnToAppAction
import com.ralvalor.android.sdk.dynamic_screen.action.SetVideoReaderLoopingAction
import com.ralvalor.android.sdk.dynamic_screen.action.ShowAction
import com.ralvalor.android.sdk.dynamic_screen.action.ShowHideOnConditionsAction
import com.ralvalor.android.sdk.dynamic_screen.action.SurveyChoiceAction
import com.ralvalor.android.sdk.dynamic_screen.action.SurveySeekBarAction
import com.ralvalor.android.sdk.dynamic_screen.action.TemplateRuleTextAction
import com.ralvalor.android.sdk.dynamic_screen.action.TrackDistantAssetVideoPerformanceAction
import com.ralvalor.android.sdk.dynamic_screen.in_app_product_details.InAppProductDetails
import com.ralvalor.android.sdk.dynamic_screen.in_app_product_details.InAppProductId
import com.ralvalor.android.sdk.dynamic_screen.main.AuthenticationType
import com.ralvalor.android.sdk.dynamic_screen.main.Listener
import com.ralvalor.android.sdk.dynamic_screen.view.DynamicScreenSeekBar
import com.ralvalor.android.sdk.dynamic_screen.view.DynamicScreenVideoReaderView

/**
 * The class and createExecutionContext are open, so a subclass can change how execution contexts
 * are built. ReturnToAppClickListener reads actionExecutor, listener, placementRequest and
 * pageContainerUuid and calls createExecutionContext, which is why those members are not private.
 */
internal open class ActionInstaller2(
    private val activity: Activity,

    // Executes the installed actions.
    val actionExecutor: ActionExecutor,

    // Receives the actions targeting the back button, the delayed actions and the video readers.
    val addOn: AddOn,

    // Notified of the user interactions with the installed views.
    internal val listener: Listener,

    // The container so we can find the views to update
    val container: ViewGroup,

    // Used to find the in-app product details shown in the page.
    private val inAppProductDetailsProvider: InAppProductDetailsProvider2,

    // The 'InputInternalManager' instance that will be used to manage the inputs.
    private val inputInternalManager: ScreenInputManager,

    // Notified when a buy, login, register or permission operation starts.
    private val layerOperationManager: LayerEventSink,

    // The 'SurveyInternalManager' instance used to bind the survey seek bars.
    private val surveyInternalManager: SurveyAnswerStore,

    // Used to find the navigation pack inside the current dynamic configuration.
    private val dynamicConfigurationSynchronizationManager: SynchronizationController,

    // Used to create the operation chain of each execution context.
    val uuidManager: KeyProvider,

    // The 'PlacementRequest' instance that will be attached to each outgoing listener.
    internal val placementRequest: PlacementRequest,

    // The root's page uuid
    val pageContainerUuid: String
) : ActionInstaller {
    // Handles the actions that need special treatment.
    interface AddOn {
        /**
         * Receives the ClickAction, CloseAction, NavigateAction, OnBoardingCompleteAction and
         * ReturnToAppAction instances whose target is the back button id, instead of a view
         * binding.
         */
        fun executeAction(action: Action)
        /**
         * Called during installation with a context that is created at that moment, not when the
         * delayed action eventually runs.
         */
        fun executeDelayedAction(action: DelayedAction, executionContext: ActionExecutor.ExecutionContext)
        /**
         * Called once per ReadVideoAction with the reader view found under the action's target id.
         */
        fun registerVideoReader(readerView: DynamicScreenVideoReaderView)
    }

    // Provides in-app product details
    interface InAppProductDetailsProvider2 {
        /**
         * A null result is passed unchanged through the adapters built in
         * bindInjectBillingTextAction and bindInjectTextAction.
         */
        fun findInAppProductDetails(inAppProductId: InAppProductId): InAppProductDetails?
    }

    /**
     * Every call site in this code passes only the installation context, so the origin is always
     * the USER default. Each listener calls this on every firing, so two taps on one button
     * produce two separate operation chains rather than sharing one.
     */
    internal open fun createExecutionContext(
        installationContext: ActionInstaller.InstallationContext,
        origin: Listener.OperationLayer.OperationOrigin =  Listener.OperationLayer.OperationOrigin.USER
    ): ActionExecutor.ExecutionContext {
        // The page ids are copied from the installation context, and a new OperationChain is
        // created from uuidManager for this execution alone.
        return ActionExecutor.ExecutionContext(
            pageContainerId = installationContext.pageContainerId,
            pageId = installationContext.pageId,
            operationChain = Action.OperationChain(uuidManager, origin)
        )
    }

    /**
     * Maps a navigation target to the page container uuid it leads to, through the nav graph
     * stored for this placement key in the current configuration's navigation pack. For example,
     * with placement key "home" whose graph maps "paywall" to "uuid-7", resolving "paywall"
     * returns "uuid-7". Each failed lookup throws IllegalStateException naming the key and the
     * target. It is called from a click handler, so the exception surfaces on the click.
     */
    private fun resolveNavigationDestination(navigationTarget: String): String {
        val placementKey: String = placementRequest.placementKey
        val dynamicConfiguration: DynamicConfiguration? = dynamicConfigurationSynchronizationManager.getSynchronizer()

        // No fallback exists: without a configuration the destination cannot be computed, so the
        // call fails instead of returning a placeholder.
        if (dynamicConfiguration == null) {
            throw IllegalStateException(
                "Cannot create page_container_uuid destination for navigationTarget:" + navigationTarget + " because dynamicConfiguration is null. placementKey: " + placementKey
            )
        }

        val navigationPack = dynamicConfiguration.navigationPack
        val navGraphsByPlacementKey = navigationPack.placementKeyToNavigationGraph

        // The key is checked first so that a missing graph gives a descriptive message; getValue
        // below would otherwise throw NoSuchElementException.
        if (!navGraphsByPlacementKey.containsKey(placementKey)) {
            throw IllegalStateException(
                "Cannot create page_container_uuid destination for navigationTarget:" + navigationTarget + " because cannot find, inside the navigation pack, a graph associated to the placement key: " + placementKey
            )
        }

        val navGraph = navGraphsByPlacementKey.getValue(placementKey)
        val navigationTargets = navGraph.navigationTargetToPageContainerUuid

        // Same pattern one level down: the target must appear in this placement's graph, not
        // merely somewhere in the navigation pack.
        if (!navigationTargets.containsKey(navigationTarget)) {
            throw IllegalStateException(
                "Cannot create page_container_uuid destination for navigationTarget:" + navigationTarget + " because cannot find, into the nav-graph associated to the placement key: " + placementKey + ", a navigation action with the target: " + navigationTarget
            )
        }

        return navigationTargets.getValue(navigationTarget)
    }

    /**
     * Adding a new Action subclass needs a branch here, even an empty one. Any type that is not
     * listed reaches the else branch and makes installation throw.
     */
    override fun installAction(
        action: Action,
        installationContext: ActionInstaller.InstallationContext
    ) {
        // HideAction, InputImagePreviewAction, SetVideoReaderLoopingAction, ShowAction,
        // ShowHideOnConditionsAction and TemplateRuleTextAction are accepted with an empty branch,
        // so nothing is installed for them here. The inject, input-text and read-video bindings
        // take no installation context because they never go through the executor.
        return when (action) {
            is AdsRewardAction -> bindAdsRewardAction(action, installationContext)
            is BuyAction -> bindBuyAction(action, installationContext)
            is ClickAction -> bindClickAction(action, installationContext)
            is CloseAction -> bindCloseAction(action, installationContext)
            is CompletionVideoAction -> bindCompletionVideoAction(action, installationContext)
            is DelayedAction -> bindDelayedAction(action, installationContext)
            is DrawableSetAction -> bindDrawableSetAction(action, installationContext)
            is ForgetPasswordAction -> bindForgetPasswordAction(action, installationContext)
            is HideAction -> {}
            is ImageSetAction -> bindImageSetAction(action, installationContext)
            is InjectBillingTextAction -> bindInjectBillingTextAction(action)
            is InjectTextAction -> bindInjectTextAction(action)
            is InjectInputTextAction -> bindInjectInputTextAction(action)
            is InputImageImportAction -> bindInputImageImportAction(action, installationContext)
            is InputImagePreviewAction -> {}
            is InputTextAction -> bindInputTextAction(action)
            is LoginAction -> bindLoginAction(action, installationContext)
            is LoginAppleAction -> bindLoginAppleAction(action, installationContext)
            is LoginFacebookAction -> bindLoginFacebookAction(action, installationContext)
            is LoginGoogleAction -> bindLoginGoogleAction(action, installationContext)
            is NavigateAction -> bindNavigateAction(action, installationContext)
            is OfferPremiumPassAction -> bindOfferPremiumPassAction(action, installationContext)
            is OnBoardingCompleteAction -> bindOnBoardingCompleteAction(action, installationContext)
            is OpenUrlAction -> bindOpenUrlAction(action, installationContext)
            is PermissionAction -> bindPermissionAction(action, installationContext)
            is ReadVideoAction -> bindReadVideoAction(action)
            is RegisterAction -> bindRegisterAction(action, installationContext)
            is RegisterAppleAction -> bindRegisterAppleAction(action, installationContext)
            is RegisterFacebookAction -> bindRegisterFacebookAction(action, installationContext)
            is RegisterGoogleAction -> bindRegisterGoogleAction(action, installationContext)
            is RegisterWithoutPasswordAction -> bindRegisterWithoutPasswordAction(action, installationContext)
            is ReturnToAppAction -> bindReturnToAppAction(action, installationContext)
            is SurveySeekBarAction -> bindSurveySeekBarAction(action, installationContext)
            is SetVideoReaderLoopingAction -> {}
            is ShowAction -> {}
            is ShowHideOnConditionsAction -> {}
            is SurveyChoiceAction -> bindSurveyChoiceAction(action, installationContext)
            is TemplateRuleTextAction -> {}
            is TrackDistantAssetVideoPerformanceAction -> bindTrackDistantAssetVideoPerformanceAction(action, installationContext)
            else -> throw IllegalStateException("No supported action to apply. ClassName: " + action::class.java.name)
        }
    }

    /**
     * Rejects the back button as a target. On click, the action executes first and the ads reward
     * click is reported to the listener afterwards. The click, close, open-url and navigate
     * bindings use the opposite order and report before executing.
     */
    private fun bindAdsRewardAction(action: AdsRewardAction, installationContext: ActionInstaller.InstallationContext) {
        val targetResId: Int = action.targetResId
        if (targetResId == R.id.ds_back_button_id) {
            throw IllegalStateException("BuyAction should not target back button")
        }
        val targetView = container.findViewById<View>(targetResId)
        targetView.setOnClickListener(object : ThrottledClickListener() {
            override fun onThrottledClick(view: View) {
                val executionContext: ActionExecutor.ExecutionContext =
                    createExecutionContext(installationContext)
                actionExecutor.execute(action, executionContext)

                listener.onAdsRewardButtonClicked(
                    Listener.AllLayersData(placementRequest),
                    pageContainerUuid
                )
            }
        })
    }

    /**
     * Rejects the back button as a target. On click, the start of the purchase is reported to the
     * LayerEventSink with the action's sku as product id, and only then is the action executed, so
     * the buy-started event precedes execution for that click.
     */
    private fun bindBuyAction(action: BuyAction, installationContext: ActionInstaller.InstallationContext) {
        val targetResId: Int = action.targetResId
        if (targetResId == R.id.ds_back_button_id) {
            throw IllegalStateException("BuyAction should not target back button")
        }
        val targetView = container.findViewById<View>(targetResId)
        targetView.setOnClickListener(object : ThrottledClickListener() {
            override fun onThrottledClick(view: View) {
                val executionContext: ActionExecutor.ExecutionContext =
                    createExecutionContext(installationContext)

                // The chain is turned into a USER-origin operation using the same context that is
                // later passed to execute, so the reported start and the execution refer to one
                // chain.
                executionContext.operationChain.toOperation(
                    executionContext,
                    Listener.OperationLayer.OperationOrigin.USER
                ).let { layersData ->
                    layerOperationManager.onBuyStarted(
                        operation = layersData,
                        productId = action.sku
                    )
                }

                actionExecutor.execute(action, executionContext)
            }
        })
    }

    /**
     * A click action that targets the back button is not bound to any view. It is given to
     * addOn.executeAction and the method returns.
     */
    private fun bindClickAction(action: ClickAction, installationContext: ActionInstaller.InstallationContext) {
        val targetResId: Int = action.targetResId
        if (targetResId == R.id.ds_back_button_id) {
            addOn.executeAction(action)
            return
        }
        val targetView = container.findViewById<View>(targetResId)
        targetView.setOnClickListener(object : ThrottledClickListener() {
            override fun onThrottledClick(view: View) {
                val executionContext: ActionExecutor.ExecutionContext =
                    createExecutionContext(installationContext)

                val actionId: String = action.actionId
                // The payload is built from the action id together with the in-app product details
                // provider. The listener receives it before the action is executed.
                val payload: Listener.ClickActionEventPayload =
                    Listener.ClickActionEventPayload.create(actionId, inAppProductDetailsProvider)
                listener.onClickActionClicked(
                    Listener.AllLayersData(placementRequest),
                    pageContainerUuid,
                    payload
                )

                actionExecutor.execute(action, executionContext)
            }
        })
    }

    /**
     * Back-button targets are routed to the AddOn in the same way as for ClickAction.
     */
    private fun bindCloseAction(action: CloseAction, installationContext: ActionInstaller.InstallationContext) {
        val targetResId: Int = action.targetResId
        if (targetResId == R.id.ds_back_button_id) {
            addOn.executeAction(action)
            return
        }
        val targetView: View = container.findViewById<View>(targetResId)
        targetView.setOnClickListener(object : ThrottledClickListener() {
            override fun onThrottledClick(view: View) {
                val executionContext: ActionExecutor.ExecutionContext =
                    createExecutionContext(installationContext)

                listener.onCloseButtonClicked(Listener.AllLayersData(placementRequest), pageContainerUuid)

                // The reason is written on the action instance just before execute, so the
                // executor sees CLOSE_BUTTON_CLICKED. The back-button path returns before reaching
                // this line and leaves the field as it was.
                action.closeReason = Listener.CloseReason.CLOSE_BUTTON_CLICKED
                actionExecutor.execute(action, executionContext)
            }
        })
    }

    /**
     * Looks the target up as a DynamicScreenVideoReaderView and adds a completion listener to it.
     * Each completion builds a new context and executes the action, with no listener or sink
     * notification.
     */
    private fun bindCompletionVideoAction(
        action: CompletionVideoAction,
        installationContext: ActionInstaller.InstallationContext
    ) {
        val targetResId: Int = action.targetResId
        if (targetResId == R.id.ds_back_button_id) {
            throw IllegalStateException("CompletionVideoAction should not target back button")
        }

        val targetView = container.findViewById<DynamicScreenVideoReaderView>(targetResId)
        targetView.addOnCompletionListener {
            val executionContext: ActionExecutor.ExecutionContext =
                createExecutionContext(installationContext)
            actionExecutor.execute(action, executionContext)
        }
    }

    /**
     * Not bound to any view and not checked against the back button. The context is built now, at
     * installation time, and handed to the AddOn together with the action.
     */
    private fun bindDelayedAction(action: DelayedAction, installationContext: ActionInstaller.InstallationContext) {
        val executionContext: ActionExecutor.ExecutionContext =
            createExecutionContext(installationContext)
        addOn.executeDelayedAction(action, executionContext)
    }

    /**
     * Runs at installation rather than on user interaction: after the back-button check, the
     * action executes right away with a fresh context. It never looks up the target view itself.
     */
    private fun bindDrawableSetAction(action: DrawableSetAction, installationContext: ActionInstaller.InstallationContext) {
        val targetResId: Int = action.targetResId
        if (targetResId == R.id.ds_back_button_id) {
            throw IllegalStateException("ImageSetAction should not target back button")
        }
        val executionContext: ActionExecutor.ExecutionContext =
            createExecutionContext(installationContext)
        actionExecutor.execute(action, executionContext)
    }

    /**
     * Plain click binding that builds a fresh context and executes the action, with no listener or
     * sink event. A missing target view throws at installation.
     */
    private fun bindForgetPasswordAction(
        action: ForgetPasswordAction,
        installationContext: ActionInstaller.InstallationContext
    ) {
        val targetResId: Int = action.targetResId
        if (targetResId == R.id.ds_back_button_id) {
            throw IllegalStateException("ForgetPasswordAction should not target back button")
        }
        val targetView = container.findViewById<View>(targetResId)
        if (targetView == null) {
            throw IllegalStateException("View is null for action: $action")
        }
        targetView.setOnClickListener(object : ThrottledClickListener() {
            override fun onThrottledClick(view: View) {
                val executionContext: ActionExecutor.ExecutionContext =
                    createExecutionContext(installationContext)
                actionExecutor.execute(action, executionContext)
            }
        })
    }

    /**
     * Same immediate execution at installation as bindDrawableSetAction; no listener is attached.
     */
    private fun bindImageSetAction(action: ImageSetAction, installationContext: ActionInstaller.InstallationContext) {
        val targetResId: Int = action.targetResId
        if (targetResId == R.id.ds_back_button_id) {
            throw IllegalStateException("ImageSetAction should not target back button")
        }
        val executionContext: ActionExecutor.ExecutionContext =
            createExecutionContext(installationContext)
        actionExecutor.execute(action, executionContext)
    }

    /**
     * Fills a TextView with billing text for the product whose id is taken from the action's sku.
     * Nothing is executed and no context is created; the work is delegated to the static
     * InjectBillingTextAction.setBillingText.
     */
    private fun bindInjectBillingTextAction(action: InjectBillingTextAction) {
        val targetResId: Int = action.targetResId
        if (targetResId == R.id.ds_back_button_id) {
            throw IllegalStateException("InjectBillingTextAction should not target back button")
        }

        val inAppProductId = InAppProductId(action.sku)
        val targetView = container.findViewById<TextView>(targetResId)
        if (targetView == null) {
            throw IllegalStateException("TextView is null for action: $action")
        }

        // Adapts InAppProductDetailsProvider2 to the interface that setBillingText expects,
        // forwarding each lookup as it happens. The local val has the same name as the constructor
        // property, so this@ActionInstaller2 is needed to reach the property.
        val inAppProductDetailsProvider: InjectBillingTextAction.InAppProductDetailsProvider =
            object : InjectBillingTextAction.InAppProductDetailsProvider {
                override fun getProductDetails(inAppProductId: InAppProductId): InAppProductDetails? {
                    return this@ActionInstaller2.inAppProductDetailsProvider.findInAppProductDetails(inAppProductId)
                }
            }

        // The action's default price, subscription duration and free-trial days are passed
        // together with the lookup adapter.
        InjectBillingTextAction.setBillingText(
            textView = targetView,
            inAppProductDetailsProvider = inAppProductDetailsProvider,
            inAppProductId = inAppProductId,
            defaultPriceWithCurrency = action.defaultPriceWithCurrency,
            defaultSubscriptionDuration = action.defaultSubscriptionDuration,
            defaultSubscriptionFreeTrialPeriodDays = action.defaultSubscriptionFreeTrialPeriodInDays,
        )
    }

    /**
     * Delegates to the action's injectInputText with the TextView and the ScreenInputManager.
     * Nothing is executed and no context is built.
     */
    private fun bindInjectInputTextAction(action: InjectInputTextAction) {
        val targetResId: Int = action.targetResId
        if (targetResId == R.id.ds_back_button_id) {
            throw IllegalStateException("InjectInputTextAction should not target back button")
        }

        val targetView = container.findViewById<TextView>(targetResId)
        if (targetView == null) {
            throw IllegalStateException("TextView is null for action: $action")
        }
        action.injectInputText(textView = targetView, inputInternalManager = inputInternalManager)
    }

    /**
     * Unlike the billing variant, the target may be any View. The text, the HTML-parsing flag and
     * a product lookup adapter are passed to the static InjectTextAction.injectText.
     */
    private fun bindInjectTextAction(action: InjectTextAction) {
        val targetResId: Int = action.targetResId
        if (targetResId == R.id.ds_back_button_id) {
            throw IllegalStateException("InjectTextAction should not target back button")
        }

        val targetView = container.findViewById<View>(targetResId)
        if (targetView == null) {
            throw IllegalStateException("TextView is null for action: $action")
        }

        val textString: String = action.textString
        val disableHtmlParsing: Boolean = action.isDisableHtmlParsing

        // This is the same forwarding adapter as in bindInjectBillingTextAction, and it needs the
        // qualified this for the same name-shadowing reason.
        val inAppProductDetailsProvider: InjectBillingTextAction.InAppProductDetailsProvider =
            object : InjectBillingTextAction.InAppProductDetailsProvider {
                override fun getProductDetails(inAppProductId: InAppProductId): InAppProductDetails? {
                    return this@ActionInstaller2.inAppProductDetailsProvider.findInAppProductDetails(inAppProductId)
                }
            }

        InjectTextAction.injectText(
            injectTextAction = action,
            inAppProductDetailsProvider = inAppProductDetailsProvider,
            view = targetView,
            stringToInject = textString,
            disableHtmlParsing = disableHtmlParsing
        )
    }

    /**
     * Binds a plain View.OnClickListener rather than a ThrottledClickListener, so the handler
     * builds a context and executes the action on every click the view delivers.
     */
    private fun bindInputImageImportAction(
        action: InputImageImportAction,
        installationContext: ActionInstaller.InstallationContext
    ) {
        val targetResId: Int = action.targetResId
        if (targetResId == R.id.ds_back_button_id) {
            throw IllegalStateException("InputImageImportAction should not target back button")
        }

        val targetView = container.findViewById<View>(targetResId)
        if (targetView == null) {
            throw IllegalStateException("TextView is null for action: $action")
        }

        targetView.setOnClickListener {
            val executionContext: ActionExecutor.ExecutionContext =
                createExecutionContext(installationContext)
            actionExecutor.execute(action, executionContext)
        }
    }

    /**
     * Requires an EditText under the target id. The action binds that EditText to the
     * ScreenInputManager itself, and nothing goes through the executor.
     */
    private fun bindInputTextAction(action: InputTextAction) {
        val targetResId: Int = action.targetResId

        val targetView = container.findViewById<EditText>(targetResId)
        if (targetView == null) {
            throw IllegalStateException("EditText is null for action: $action")
        }

        action.bindEditText(editText = targetView, inputManager = inputInternalManager)
    }

    /**
     * The four login bindings differ only in the AuthenticationType passed to
     * onAccountLoginStarted; this one passes MWM. Each reports the login start for the click's
     * USER-origin operation and then executes the action, so the sink hears about the start before
     * execution begins.
     */
    private fun bindLoginAction(action: LoginAction, installationContext: ActionInstaller.InstallationContext) {
        val targetResId: Int = action.targetResId
        if (targetResId == R.id.ds_back_button_id) {
            throw IllegalStateException("LoginAction should not target back button")
        }
        val targetView = container.findViewById<View>(targetResId)
        if (targetView == null) {
            throw IllegalStateException("View is null for action: $action")
        }
        targetView.setOnClickListener(object : ThrottledClickListener() {
            override fun onThrottledClick(view: View) {
                val executionContext: ActionExecutor.ExecutionContext =
                    createExecutionContext(installationContext)

                executionContext.operationChain.toOperation(
                    executionContext,
                    Listener.OperationLayer.OperationOrigin.USER
                ).let { layersData ->
                    layerOperationManager.onAccountLoginStarted(
                        operation = layersData,
                        authenticationType = AuthenticationType.MWM
                    )
                }

                actionExecutor.execute(action, executionContext)
            }
        })
    }

    /**
     * Same sequence as bindLoginAction, with this action's own AuthenticationType constant.
     */
    private fun bindLoginAppleAction(
        action: LoginAppleAction,
        installationContext: ActionInstaller.InstallationContext
    ) {
        val targetResId: Int = action.targetResId
        if (targetResId == R.id.ds_back_button_id) {
            throw IllegalStateException("LoginAction should not target back button")
        }
        val targetView = container.findViewById<View>(targetResId)
        if (targetView == null) {
            throw IllegalStateException("View is null for action: $action")
        }
        targetView.setOnClickListener(object : ThrottledClickListener() {
            override fun onThrottledClick(view: View) {
                val executionContext: ActionExecutor.ExecutionContext =
                    createExecutionContext(installationContext)

                executionContext.operationChain.toOperation(
                    executionContext,
                    Listener.OperationLayer.OperationOrigin.USER
                ).let { layersData ->
                    layerOperationManager.onAccountLoginStarted(
                        operation = layersData,
                        authenticationType = AuthenticationType.APPLE
                    )
                }

                actionExecutor.execute(action, executionContext)
            }
        })
    }

    /**
     * Same sequence as bindLoginAction, with this action's own AuthenticationType constant.
     */
    private fun bindLoginFacebookAction(
        action: LoginFacebookAction,
        installationContext: ActionInstaller.InstallationContext
    ) {
        val targetResId: Int = action.targetResId
        if (targetResId == R.id.ds_back_button_id) {
            throw IllegalStateException("LoginAction should not target back button")
        }
        val targetView = container.findViewById<View>(targetResId)
        if (targetView == null) {
            throw IllegalStateException("View is null for action: $action")
        }
        targetView.setOnClickListener(object : ThrottledClickListener() {
            override fun onThrottledClick(view: View) {
                val executionContext: ActionExecutor.ExecutionContext =
                    createExecutionContext(installationContext)

                executionContext.operationChain.toOperation(
                    executionContext,
                    Listener.OperationLayer.OperationOrigin.USER
                ).let { layersData ->
                    layerOperationManager.onAccountLoginStarted(
                        operation = layersData,
                        authenticationType = AuthenticationType.FACEBOOK
                    )
                }

                actionExecutor.execute(action, executionContext)
            }
        })
    }

    /**
     * Same sequence as bindLoginAction, with this action's own AuthenticationType constant.
     */
    private fun bindLoginGoogleAction(
        action: LoginGoogleAction,
        installationContext: ActionInstaller.InstallationContext
    ) {
        val targetResId: Int = action.targetResId
        if (targetResId == R.id.ds_back_button_id) {
            throw IllegalStateException("LoginAction should not target back button")
        }
        val targetView = container.findViewById<View>(targetResId)
        if (targetView == null) {
            throw IllegalStateException("View is null for action: $action")
        }
        targetView.setOnClickListener(object : ThrottledClickListener() {
            override fun onThrottledClick(view: View) {
                val executionContext: ActionExecutor.ExecutionContext =
                    createExecutionContext(installationContext)

                executionContext.operationChain.toOperation(
                    executionContext,
                    Listener.OperationLayer.OperationOrigin.USER
                ).let { layersData ->
                    layerOperationManager.onAccountLoginStarted(
                        operation = layersData,
                        authenticationType = AuthenticationType.GOOGLE
                    )
                }

                actionExecutor.execute(action, executionContext)
            }
        })
    }

    /**
     * Back-button targets go to the AddOn, as for ClickAction. On click, the destination is
     * resolved before anything is reported or executed. A target that cannot be resolved therefore
     * throws from the click handler, and neither the listener nor the executor is called for that
     * click.
     */
    private fun bindNavigateAction(action: NavigateAction, installationContext: ActionInstaller.InstallationContext) {
        val targetResId: Int = action.targetResId
        if (targetResId == R.id.ds_back_button_id) {
            addOn.executeAction(action)
            return
        }
        val targetView = container.findViewById<View>(targetResId)
        if (targetView == null) {
            throw IllegalStateException("View is null for action: $action")
        }
        targetView.setOnClickListener(object : ThrottledClickListener() {
            override fun onThrottledClick(view: View) {
                val executionContext: ActionExecutor.ExecutionContext =
                    createExecutionContext(installationContext)

                // The listener receives the resolved page container uuid rather than the raw
                // navigation target string.
                val analyticsSafeDestination: String =
                    resolveNavigationDestination(action.navigationTarget)

                listener.onNavigateButtonClicked(
                    Listener.AllLayersData(placementRequest),
                    pageContainerUuid,
                    analyticsSafeDestination
                )

                actionExecutor.execute(action, executionContext)
            }
        })
    }

    /**
     * Plain click binding that builds a fresh context and executes the action, with no listener or
     * sink event.
     */
    private fun bindOfferPremiumPassAction(
        action: OfferPremiumPassAction,
        installationContext: ActionInstaller.InstallationContext
    ) {
        val targetResId: Int = action.targetResId
        if (targetResId == R.id.ds_back_button_id) {
            throw IllegalStateException("OfferPremiumPassAction should not target back button")
        }
        val targetView = container.findViewById<View>(targetResId)
        if (targetView == null) {
            throw IllegalStateException("View is null for action: $action")
        }
        targetView.setOnClickListener(object : ThrottledClickListener() {
            override fun onThrottledClick(view: View) {
                val executionContext: ActionExecutor.ExecutionContext =
                    createExecutionContext(installationContext)
                actionExecutor.execute(action, executionContext)
            }
        })
    }

    /**
     * Back-button targets go to the AddOn, as for ClickAction. Otherwise this is a plain click
     * binding that builds a context and executes the action.
     */
    private fun bindOnBoardingCompleteAction(
        action: OnBoardingCompleteAction,
        installationContext: ActionInstaller.InstallationContext
    ) {
        val targetResId: Int = action.targetResId
        if (targetResId == R.id.ds_back_button_id) {
            addOn.executeAction(action)
            return
        }
        val targetView = container.findViewById<View>(targetResId)
        if (targetView == null) {
            throw IllegalStateException("View is null for action: $action")
        }
        targetView.setOnClickListener(object : ThrottledClickListener() {
            override fun onThrottledClick(view: View) {
                val executionContext: ActionExecutor.ExecutionContext =
                    createExecutionContext(installationContext)
                actionExecutor.execute(action, executionContext)
            }
        })
    }

    /**
     * The action's url is reported to the listener before the action executes, so the listener
     * hears about the click even if execution later fails.
     */
    private fun bindOpenUrlAction(action: OpenUrlAction, installationContext: ActionInstaller.InstallationContext) {
        val targetResId: Int = action.targetResId
        if (targetResId == R.id.ds_back_button_id) {
            throw IllegalStateException("OpenUrlAction should not target back button")
        }
        val targetView = container.findViewById<View>(targetResId)
        if (targetView == null) {
            throw IllegalStateException("View is null for action: $action")
        }
        targetView.setOnClickListener(object : ThrottledClickListener() {
            override fun onThrottledClick(view: View) {
                val executionContext: ActionExecutor.ExecutionContext =
                    createExecutionContext(installationContext)

                listener.onOpenUrlButtonClicked(
                    Listener.AllLayersData(placementRequest),
                    pageContainerUuid,
                    action.url
                )

                actionExecutor.execute(action, executionContext)
            }
        })
    }

    /**
     * Reports the action's permission names to the LayerEventSink as a permission request started
     * for the click's USER-origin operation, then executes the action.
     */
    private fun bindPermissionAction(action: PermissionAction, installationContext: ActionInstaller.InstallationContext) {
        val targetResId: Int = action.targetResId
        if (targetResId == R.id.ds_back_button_id) {
            throw IllegalStateException("PermissionAction should not target back button")
        }
        val targetView = container.findViewById<View>(targetResId)
        if (targetView == null) {
            throw IllegalStateException("View is null for action: $action")
        }
        targetView.setOnClickListener(object : ThrottledClickListener() {
            override fun onThrottledClick(view: View) {
                val executionContext: ActionExecutor.ExecutionContext =
                    createExecutionContext(installationContext)

                executionContext.operationChain.toOperation(
                    executionContext,
                    Listener.OperationLayer.OperationOrigin.USER
                ).let { layersData ->
                    layerOperationManager.onPermissionRequestStarted(
                        operation = layersData,
                        permissionIds = action.permissionNames
                    )
                }

                actionExecutor.execute(action, executionContext)
            }
        })
    }

    /**
     * Registers the reader view with the AddOn at installation and executes nothing here. The !!
     * throws NullPointerException when no view has the target id.
     */
    private fun bindReadVideoAction(action: ReadVideoAction) {
        val targetResId: Int = action.targetResId
        if (targetResId == R.id.ds_back_button_id) {
            throw IllegalStateException("ReadVideoAction should not target back button")
        }
        val targetView = container.findViewById<DynamicScreenVideoReaderView>(targetResId)
        addOn.registerVideoReader(targetView!!)
    }

    /**
     * The register bindings mirror the login ones but call onAccountRegisterStarted. Both this
     * method and bindRegisterWithoutPasswordAction pass AuthenticationType.MWM.
     */
    private fun bindRegisterAction(action: RegisterAction, installationContext: ActionInstaller.InstallationContext) {
        val targetResId: Int = action.targetResId
        if (targetResId == R.id.ds_back_button_id) {
            throw IllegalStateException("RegisterAction should not target back button")
        }
        val targetView = container.findViewById<View>(targetResId)
        if (targetView == null) {
            throw IllegalStateException("View is null for action: $action")
        }
        targetView.setOnClickListener(object : ThrottledClickListener() {
            override fun onThrottledClick(view: View) {
                val executionContext: ActionExecutor.ExecutionContext =
                    createExecutionContext(installationContext)

                executionContext.operationChain.toOperation(
                    executionContext,
                    Listener.OperationLayer.OperationOrigin.USER
                ).let { layersData ->
                    layerOperationManager.onAccountRegisterStarted(
                        operation = layersData,
                        authenticationType = AuthenticationType.MWM
                    )
                }

                actionExecutor.execute(action, executionContext)
            }
        })
    }

    /**
     * Same sequence as bindRegisterAction, with this action's own AuthenticationType constant.
     */
    private fun bindRegisterAppleAction(
        action: RegisterAppleAction,
        installationContext: ActionInstaller.InstallationContext
    ) {
        val targetResId: Int = action.targetResId
        if (targetResId == R.id.ds_back_button_id) {
            throw IllegalStateException("RegisterAppleAction should not target back button")
        }
        val targetView = container.findViewById<View>(targetResId)
        if (targetView == null) {
            throw IllegalStateException("View is null for action: $action")
        }
        targetView.setOnClickListener(object : ThrottledClickListener() {
            override fun onThrottledClick(view: View) {
                val executionContext: ActionExecutor.ExecutionContext =
                    createExecutionContext(installationContext)

                executionContext.operationChain.toOperation(
                    executionContext,
                    Listener.OperationLayer.OperationOrigin.USER
                ).let { layersData ->
                    layerOperationManager.onAccountRegisterStarted(
                        operation = layersData,
                        authenticationType = AuthenticationType.APPLE
                    )
                }

                actionExecutor.execute(action, executionContext)
            }
        })
    }

    /**
     * Same sequence as bindRegisterAction, with this action's own AuthenticationType constant.
     */
    private fun bindRegisterFacebookAction(
        action: RegisterFacebookAction,
        installationContext: ActionInstaller.InstallationContext
    ) {
        val targetResId: Int = action.targetResId
        if (targetResId == R.id.ds_back_button_id) {
            throw IllegalStateException("RegisterFacebookAction should not target back button")
        }
        val targetView = container.findViewById<View>(targetResId)
        if (targetView == null) {
            throw IllegalStateException("View is null for action: $action")
        }
        targetView.setOnClickListener(object : ThrottledClickListener() {
            override fun onThrottledClick(view: View) {
                val executionContext: ActionExecutor.ExecutionContext =
                    createExecutionContext(installationContext)

                executionContext.operationChain.toOperation(
                    executionContext,
                    Listener.OperationLayer.OperationOrigin.USER
                ).let { layersData ->
                    layerOperationManager.onAccountRegisterStarted(
                        operation = layersData,
                        authenticationType = AuthenticationType.FACEBOOK
                    )
                }

                actionExecutor.execute(action, executionContext)
            }
        })
    }

    /**
     * Same sequence as bindRegisterAction, with this action's own AuthenticationType constant.
     */
    private fun bindRegisterGoogleAction(
        action: RegisterGoogleAction,
        installationContext: ActionInstaller.InstallationContext
    ) {
        val targetResId: Int = action.targetResId
        if (targetResId == R.id.ds_back_button_id) {
            throw IllegalStateException("RegisterGoogleAction should not target back button")
        }
        val targetView = container.findViewById<View>(targetResId)
        if (targetView == null) {
            throw IllegalStateException("View is null for action: $action")
        }
        targetView.setOnClickListener(object : ThrottledClickListener() {
            override fun onThrottledClick(view: View) {
                val executionContext: ActionExecutor.ExecutionContext =
                    createExecutionContext(installationContext)

                executionContext.operationChain.toOperation(
                    executionContext,
                    Listener.OperationLayer.OperationOrigin.USER
                ).let { layersData ->
                    layerOperationManager.onAccountRegisterStarted(
                        operation = layersData,
                        authenticationType = AuthenticationType.GOOGLE
                    )
                }

                actionExecutor.execute(action, executionContext)
            }
        })
    }

    /**
     * Matches bindRegisterAction in every step, including the MWM authentication type, and differs
     * only in the action type and the error message.
     */
    private fun bindRegisterWithoutPasswordAction(
        action: RegisterWithoutPasswordAction,
        installationContext: ActionInstaller.InstallationContext
    ) {
        val targetResId: Int = action.targetResId
        if (targetResId == R.id.ds_back_button_id) {
            throw IllegalStateException("RegisterWithoutPasswordAction should not target back button")
        }
        val targetView = container.findViewById<View>(targetResId)
        if (targetView == null) {
            throw IllegalStateException("View is null for action: $action")
        }
        targetView.setOnClickListener(object : ThrottledClickListener() {
            override fun onThrottledClick(view: View) {
                val executionContext: ActionExecutor.ExecutionContext =
                    createExecutionContext(installationContext)

                executionContext.operationChain.toOperation(
                    executionContext,
                    Listener.OperationLayer.OperationOrigin.USER
                ).let { layersData ->
                    layerOperationManager.onAccountRegisterStarted(
                        operation = layersData,
                        authenticationType = AuthenticationType.MWM
                    )
                }

                actionExecutor.execute(action, executionContext)
            }
        })
    }

    /**
     * Back-button targets go to the AddOn, as for ClickAction. Otherwise the click is handled by
     * ReturnToAppClickListener, which is given this installer so that it can build contexts and
     * reach the listener and the executor.
     */
    private fun bindReturnToAppAction(action: ReturnToAppAction, installationContext: ActionInstaller.InstallationContext) {
        val targetResId: Int = action.targetResId
        if (targetResId == R.id.ds_back_button_id) {
            addOn.executeAction(action)
            return
        }
        val targetView = container.findViewById<View>(targetResId)
        if (targetView == null) {
            throw IllegalStateException("View is null for action: $action")
        }
        targetView.setOnClickListener(ReturnToAppClickListener(action, this, installationContext))
    }

    /**
     * Plain click listener without throttling, so every click executes the action.
     */
    private fun bindSurveyChoiceAction(action: SurveyChoiceAction, installationContext: ActionInstaller.InstallationContext) {
        val targetResId: Int = action.targetResId
        if (targetResId == R.id.ds_back_button_id) {
            throw IllegalStateException("SurveyChoiceAction should not target back button")
        }
        val targetView = container.findViewById<View>(targetResId)
        if (targetView == null) {
            throw IllegalStateException("View is null for action: $action")
        }
        targetView.setOnClickListener {
            val executionContext: ActionExecutor.ExecutionContext =
                createExecutionContext(installationContext)
            actionExecutor.execute(action, executionContext)
        }
        // A choice flagged as the survey default is executed once immediately, with its own
        // context, so it takes effect without a tap. That execution happens after the click
        // listener has been attached.
        if (action.surveyChoice.surveyChoiceDefault) {
            val executionContext: ActionExecutor.ExecutionContext =
                createExecutionContext(installationContext)
            actionExecutor.execute(action, executionContext)
        }
    }

    /**
     * Accepts a platform SeekBar or a DynamicScreenSeekBar. Any other view type, including null
     * from a missing id, reaches the else branch and throws.
     */
    private fun bindSurveySeekBarAction(action: SurveySeekBarAction, installationContext: ActionInstaller.InstallationContext) {
        val targetResId: Int = action.targetResId
        if (targetResId == R.id.ds_back_button_id) {
            throw IllegalStateException("SurveySeekBarAction should not target back button")
        }

        val targetView = container.findViewById<View>(targetResId)
        // Branch order matters: a view that is a SeekBar takes the first branch even if it is also
        // a DynamicScreenSeekBar.
        when (targetView) {
            is SeekBar -> {
                targetView.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                        // fromUser is false for progress set from code, so any progress that
                        // bindSeekBar applies below does not execute the action. Only changes made
                        // by the user's touch trigger it.
                        if (fromUser) {
                            val executionContext: ActionExecutor.ExecutionContext =
                                createExecutionContext(installationContext)
                            actionExecutor.execute(action, executionContext)
                        }
                    }

                    override fun onStartTrackingTouch(seekBar: SeekBar) {}
                    override fun onStopTrackingTouch(seekBar: SeekBar) {}
                })
                // The change listener is attached before bindSeekBar runs; the fromUser guard
                // above is what keeps the binding itself from executing the action.
                SurveySeekBarAction.bindSeekBar(
                    targetView,
                    surveyInternalManager = surveyInternalManager,
                    surveyQuestionId = action.surveyQuestionId
                )
            }
            is DynamicScreenSeekBar -> {
                // This callback has no fromUser-style guard, so every progress change the view
                // reports, including any caused by bindSeekBar below, builds a context and
                // executes the action.
                targetView.setOnProgressChangedListener {
                    val executionContext: ActionExecutor.ExecutionContext =
                        createExecutionContext(installationContext)
                    actionExecutor.execute(action, executionContext)
                }
                SurveySeekBarAction.bindSeekBar(
                    targetView,
                    surveyInternalManager = surveyInternalManager,
                    surveyQuestionId = action.surveyQuestionId
                )
            }
            else -> {
                throw IllegalStateException(
                    "View attached to this action must be a \"SeekBar\" or implement \"DynamicScreenSeekBar\"."
                )
            }
        }
    }

    /**
     * Runs at installation: executes immediately with a fresh context, without looking up a target
     * view and without a back-button check.
     */
    private fun bindTrackDistantAssetVideoPerformanceAction(
        action: TrackDistantAssetVideoPerformanceAction,
        installationContext: ActionInstaller.InstallationContext
    ) {
        val executionContext: ActionExecutor.ExecutionContext =
            createExecutionContext(installationContext)

        actionExecutor.execute(action, executionContext)
    }
}
