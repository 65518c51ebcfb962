/*
 * Runs the actions of a dynamic screen against the views and collaborators of one page container.
 * execute picks a private handler by the action's runtime class. Each handler changes a view,
 * updates the input or survey stores, or calls an account, billing, ads, permission or navigation
 * collaborator, then runs follow-ups taken from the action's nextActionCandidates. Follow-ups come
 * in two forms: mergeActions yields at most one action, and filterActions yields a list run in
 * order through executeAll. Both re-enter execute, so a chain of actions is walked recursively.
 * Asynchronous handlers show the host's loading state before the call, clear it in each callback
 * they implement, report outcomes to layerOperationManager as BACKGROUND operations, and continue
 * the chain only on success.
 */
package rendaria

import android.app.Activity
import android.graphics.BitmapFactory
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import com.ralvalor.android.sdk.dynamic_screen.R
import com.ralvalor.android.sdk.dynamic_screen.action.Action
import com.ralvalor.android.sdk.dynamic_screen.action.AdsRewardAction
import com.ralvalor.android.sdk.dynamic_screen.action.BuyAction
import com.ralvalor.android.sdk.dynamic_screen.action.ClickAction
import com.ralvalor.android.sdk.dynamic_screen.action.CloseAction
import com.ralvalor.android.sdk.dynamic_screen.action.CompletionVideoAction
import com.ralvalor.android.sdk.dynamic_screen.action.DrawableSetAction
import com.ralvalor.android.sdk.dynamic_screen.action.ForgetPasswordAction
import com.ralvalor.android.sdk.dynamic_screen.action.HideAction
import com.ralvalor.android.sdk.dynamic_screen.action.HidePasswordAction
import com.ralvalor.android.sdk.dynamic_screen.action.ImageSetAction
import com.ralvalor.android.sdk.dynamic_screen.action.InjectBillingTextAction
import com.ralvalor.android.sdk.dynamic_screen.action.InjectInputTextAction
import com.ralvalor.android.sdk.dynamic_screen.action.InjectTextAction
import com.ralvalor.android.sdk.dynamic_screen.action.InputImageImportAction
import com.ralvalor.android.sdk.dynamic_screen.action.InputImagePreviewAction
import com.ralvalor.android.sdk.dynamic_screen.action.LoginAction
import com.ralvalor.android.sdk.dynamic_screen.action.LoginAppleAction
import com.ralvalor.android.sdk.dynamic_screen.action.LoginFacebookAction
import com.ralvalor.android.sdk.dynamic_screen.action.LoginGoogleAction
import com.ralvalor.android.sdk.dynamic_screen.action.NavigateAction
import com.ralvalor.android.sdk.dynamic_screen.action.OfferPremiumPassAction
import com.ralvalor.android.sdk.dynamic_screen.action.OnBoardingCompleteAction
import com.ralvalor.android.sdk.dynamic_screen.action.OpenUrlAction
import com.ralvalor.android.sdk.dynamic_screen.action.PermissionAction
import com.ralvalor.android.sdk.dynamic_screen.action.RegisterAction
import com.ralvalor.android.sdk.dynamic_screen.action.RegisterAppleAction
import com.ralvalor.android.sdk.dynamic_screen.action.RegisterFacebookAction
import com.ralvalor.android.sdk.dynamic_screen.action.RegisterGoogleAction
import com.ralvalor.android.sdk.dynamic_screen.action.RegisterWithoutPasswordAction
import com.ralvalor.android.sdk.dynamic_screen.action.ReturnToAppAction
import com.ralvalor.android.sdk.dynamic_screen.action.SetVideoReaderLoopingAction
import com.ralvalor.android.sdk.dynamic_screen.action.ShowAction
import com.ralvalor.android.sdk.dynamic_screen.action.ShowHideOnConditionsAction
import com.ralvalor.android.sdk.dynamic_screen.action.ShowPasswordAction
import com.ralvalor.android.sdk.dynamic_screen.action.SurveyChoiceAction
import com.ralvalor.android.sdk.dynamic_screen.action.SurveySeekBarAction
import com.ralvalor.android.sdk.dynamic_screen.action.TemplateRuleTextAction
import com.ralvalor.android.sdk.dynamic_screen.action.TrackDistantAssetVideoPerformanceAction
import com.ralvalor.android.sdk.dynamic_screen.in_app_product_details.InAppProductDetails
import com.ralvalor.android.sdk.dynamic_screen.in_app_product_details.InAppProductId
import com.ralvalor.android.sdk.dynamic_screen.internal.page_container_activity.PageContainerActivity
import com.ralvalor.android.sdk.dynamic_screen.main.AccountDelegate
import com.ralvalor.android.sdk.dynamic_screen.main.AdsRewardDelegate
import com.ralvalor.android.sdk.dynamic_screen.main.AuthenticationType
import com.ralvalor.android.sdk.dynamic_screen.main.BillingDelegate
import com.ralvalor.android.sdk.dynamic_screen.main.ImageLoader
import com.ralvalor.android.sdk.dynamic_screen.main.Listener
import com.ralvalor.android.sdk.dynamic_screen.main.SurveyChoice
import com.ralvalor.android.sdk.dynamic_screen.on_boarding.OnBoardingManager
import com.ralvalor.android.sdk.dynamic_screen.page_container.PageContainerManager
import com.ralvalor.android.sdk.dynamic_screen.view.DynamicScreenSeekBar
import com.ralvalor.android.sdk.dynamic_screen.view.DynamicScreenVideoReaderView
import com.ralvalor.sdk.basekit.BaseConfig

/**
 * Each instance serves one page container. container is the root searched by resource id for every
 * view-targeting action, and pageContainerUuid is the source uuid given to listener and navigation
 * calls. addOn is the host that shows loading, opens URLs, closes the screen and answers
 * getTargetPageUuid lookups. Every view lookup expects its id to exist under container:
 * findViewById returns null otherwise, and the member access that follows it throws.
 */
internal open class ActionExecutor2(
	private val activity: Activity,
	private val accountDelegate: AccountDelegate,
	private val actionPrioritizer: ActionMerger,
	private val addOn: ActionExecutor2.ActionHost,
	private val adsRewardDelegate: AdsRewardDelegate,
	private val baseConfig: BaseConfig,
	private val billingDelegate: BillingDelegate,
	private val container: ViewGroup,
	private val distantAssetPerformanceTrackingManager: DistantAssetPerformanceTrackingManager,
	private val imageLoader: ImageLoader,
	private val inputImageImportActivityManager: InputImageImporter,
	private val inputInternalManager: ScreenInputManager,
	private val inAppProductDetailsProvider: ActionExecutor2.ProductDetailsProvider,
	private val onBoardingManager: OnBoardingManager,
	private val layerNavigationFlowManager: LayerNavigationFlowManager,
    val layerOperationManager: LayerEventSink,
	private val mainThreadPost: ThreadExecutor,
	private val networkManager: RemoteDataSource,
	private val workerThreadManager: AttributeHandlerProvider,
	private val listener: Listener,
	private val permissionManager: PermissionHelper,
	private val timeManager: Clock,
    val uuidManager: KeyProvider,
	protected val surveyInternalManager: SurveyAnswerStore,
	val dynamicConfigurationSynchronizationManager: SynchronizationController,
	private val placementRequest: PlacementRequest,
	private val pageContainerUuid: String
) : ActionExecutor {

	/**
	 * Maps a navigation target name to a page container uuid, using the navigation graph stored
	 * under this placement's key in the synchronized configuration. For example, if placementKey
	 * "home" has a graph mapping "next" to "uuid-2", the target "next" returns "uuid-2". Each
	 * missing step throws IllegalStateException naming the target and key: no synchronized
	 * configuration, no graph for the key, or no entry for the target. Nothing is cached, so every
	 * call reads the configuration current at that moment.
	 */
	private fun resolveNavigationTarget(navigationTarget: String): String {
		val placementKey: String = this.placementRequest.placementKey
		val dynamicConfiguration: DynamicConfiguration? = this.dynamicConfigurationSynchronizationManager.synchronizer

		// Besides failing fast, checkNotNull smart-casts dynamicConfiguration to non-null for the
		// lines below.
		checkNotNull(dynamicConfiguration) { "Cannot create page_container_uuid destination for navigationTarget:" + navigationTarget + " because dynamicConfiguration is null. placementKey: " + placementKey }

		val navigationGraphs: Map<String, DynamicConfiguration.NavigationGraph> =
			dynamicConfiguration.navigationPack.placementKeyToNavigationGraph

		// The containsKey checks come before getValue so that a missing key fails with these
		// descriptive messages rather than the NoSuchElementException getValue would throw.
		check(navigationGraphs.containsKey(placementKey)) { "Cannot create page_container_uuid destination for navigationTarget:" + navigationTarget + " because cannot find, inside the navigation pack, a graph associated to the placement key: " + placementKey }

		val navigationTargets: Map<String, String> =
			navigationGraphs.getValue(placementKey).navigationTargetToPageContainerUuid

		check(navigationTargets.containsKey(navigationTarget)) { "Cannot create page_container_uuid destination for navigationTarget:" + navigationTarget + " because cannot find, into the nav-graph associated to the placement key: " + placementKey + ", a navigation action with the target: " + navigationTarget }

		val destinationUuid: String = navigationTargets.getValue(navigationTarget)
		return destinationUuid
	}

	/**
	 * Callbacks into the screen's host. setLoading is called in pairs around asynchronous delegate
	 * calls. The result of getTargetPageUuid is what the account handlers pass on as email and
	 * password values. onClose carries the close reason, optional close data and whether the whole
	 * task affinity should finish.
	 */
	interface ActionHost {
		fun onClose(reason: Listener.CloseReason, closeData: String?, finishAffinity: Boolean)
		fun openUrl(url: String)
		fun getTargetPageUuid(resId: Int): String
		fun setLoading(loading: Boolean)
	}

	/**
	 * Kotlin tests the is branches top to bottom and takes the first match, so a subclass listed
	 * after its parent's branch would reach the parent's handler. TemplateRuleTextAction, and any
	 * class without a branch, ends in IllegalStateException from error(), which propagates up the
	 * whole chain. Only the Hide and HidePassword handlers receive no context and run no
	 * follow-ups.
	 */
	override fun execute(
		action: Action,
		executionContext: ActionExecutor.ExecutionContext
	) {
		when (action) {
			is AdsRewardAction -> handleAdsRewardAction(action, executionContext)
			is BuyAction -> handleBuyAction(action, executionContext)
			is ClickAction -> handleClickAction(action, executionContext)
			is CloseAction -> handleCloseAction(action, executionContext)
			is CompletionVideoAction -> handleCompletionVideoAction(action, executionContext)
			is DrawableSetAction -> handleDrawableSetAction(action, executionContext)
			is ForgetPasswordAction -> handleForgetPasswordAction(action, executionContext)
			is HideAction -> handleHideAction(action)
			is HidePasswordAction -> handleHidePasswordAction(action)
			is ImageSetAction -> handleImageSetAction(action, executionContext)
			is InjectBillingTextAction -> handleInjectBillingTextAction(action, executionContext)
			is InjectTextAction -> handleInjectTextAction(action, executionContext)
			is InjectInputTextAction -> handleInjectInputTextAction(action, executionContext)
			is InputImageImportAction -> handleInputImageImportAction(action, executionContext)
			is InputImagePreviewAction -> handleInputImagePreviewAction(action, executionContext)
			is LoginAction -> handleLoginAction(action, executionContext)
			is LoginAppleAction -> handleLoginAppleAction(action, executionContext)
			is LoginFacebookAction -> handleLoginFacebookAction(action, executionContext)
			is LoginGoogleAction -> handleLoginGoogleAction(action, executionContext)
			is NavigateAction -> handleNavigateAction(action, executionContext)
			is OfferPremiumPassAction -> handleOfferPremiumPassAction(action, executionContext)
			is OnBoardingCompleteAction -> handleOnBoardingCompleteAction(action, executionContext)
			is OpenUrlAction -> handleOpenUrlAction(action, executionContext)
			is PermissionAction -> handlePermissionAction(action, executionContext)
			is RegisterAction -> handleRegisterAction(action, executionContext)
			is RegisterAppleAction -> handleRegisterAppleAction(action, executionContext)
			is RegisterFacebookAction -> handleRegisterFacebookAction(action, executionContext)
			is RegisterGoogleAction -> handleRegisterGoogleAction(action, executionContext)
			is RegisterWithoutPasswordAction -> handleRegisterWithoutPasswordAction(action, executionContext)
			is ReturnToAppAction -> handleReturnToAppAction(action, executionContext)
			is SetVideoReaderLoopingAction -> handleSetVideoReaderLoopingAction(action, executionContext)
			is ShowAction -> handleShowAction(action, executionContext)
			is ShowHideOnConditionsAction -> handleShowHideOnConditionsAction(action, executionContext)
			is ShowPasswordAction -> handleShowPasswordAction(action, executionContext)
			is SurveyChoiceAction -> handleSurveyChoiceAction(action, executionContext)
			is SurveySeekBarAction -> handleSurveySeekBarAction(action, executionContext)
			is TemplateRuleTextAction ->
				error("Template's action should not be executed")
			is TrackDistantAssetVideoPerformanceAction -> handleTrackDistantAssetVideoPerformanceAction(action, executionContext)
			else -> error("No supported action to apply. ClassName: ${action.javaClass.name}")
		}
	}

	/**
	 * Runs the actions one after another on the calling thread. Each execute can recurse into its
	 * own chain before the next list item starts, so ordering is depth-first. An empty list does
	 * nothing, and an exception from one action stops the remaining ones.
	 */
	fun executeAll(
		previousAction: Action,
		actions: List<Action>,
		executionContext: ActionExecutor.ExecutionContext
	) {
		actions.forEach { action ->
			execute(action, executionContext)
		}
	}

	/**
	 * Shows loading and asks adsRewardDelegate for a reward, continuing only on success. Failure
	 * just clears loading and ends the chain, with no operation report.
	 */
	private fun handleAdsRewardAction(
		action: AdsRewardAction,
		executionContext: ActionExecutor.ExecutionContext
	) {
		addOn.setLoading(true)
		adsRewardDelegate.handleAdsReward(object : AdsRewardDelegate.Completion {
			override fun failed() {
				addOn.setLoading(false)
			}

			override fun succeeded() {
				addOn.setLoading(false)

				// On success at most one follow-up runs, chosen by mergeActions; a null result
				// ends the chain.
				val actionToExecuteNext = actionPrioritizer.mergeActions(action.nextActionCandidates)

				// Setting ADS_REWARD_COMPLETED on a merged CloseAction makes handleCloseAction
				// pass that reason to the listener and host instead of the one the action held.
				// Any other action type runs unchanged.
				if (actionToExecuteNext is CloseAction) {
					actionToExecuteNext.closeReason = Listener.CloseReason.ADS_REWARD_COMPLETED
				}

				actionToExecuteNext?.let {
					execute(it, executionContext)
				}
			}

		})
	}

	/**
	 * Starts a purchase of action.sku through billingDelegate with the current activity,
	 * forwarding action.consumeDirectly as the delegate's boolean argument. chain is read once
	 * here, and both callbacks build their operation from it together with executionContext.
	 */
	private fun handleBuyAction(action: BuyAction, executionContext: ActionExecutor.ExecutionContext) {
		val sku = action.sku
		val isSubscription = action.consumeDirectly
		val chain = executionContext.operationChain
		addOn.setLoading(true)
		billingDelegate.handleBuy(activity, sku, isSubscription, object : BillingDelegate.BuyCompletion {

			// Failure clears loading and reports onBuyFailed with the sku; no follow-up runs.
			override fun failed() {
				addOn.setLoading(false)

				layerOperationManager.onBuyFailed(
					operation = chain.toOperation(
						executionContext = executionContext,
						operationOrigin = Listener.OperationLayer.OperationOrigin.BACKGROUND
					),
					productId = action.sku
				)
			}

			// Success reports onBuySucceeded before any follow-up, so the purchase is recorded
			// even if the follow-up throws or closes the screen.
			override fun succeeded() {
				addOn.setLoading(false)

				layerOperationManager.onBuySucceeded(
					operation = chain.toOperation(
						executionContext = executionContext,
						operationOrigin = Listener.OperationLayer.OperationOrigin.BACKGROUND
					),
					productId = action.sku
				)

				val actionToExecuteNext = actionPrioritizer.mergeActions(action.nextActionCandidates)

				// Same tagging as the ads path: a merged CloseAction closes with BUY_COMPLETED as
				// its reason.
				if (actionToExecuteNext is CloseAction) {
					actionToExecuteNext.closeReason = Listener.CloseReason.BUY_COMPLETED
				}

				actionToExecuteNext?.let {
					execute(it, executionContext)
				}
			}

		})
	}

	/**
	 * A click has no effect of its own; every action that filterActions keeps from the candidates
	 * runs in list order.
	 */
	private fun handleClickAction(action: ClickAction, executionContext: ActionExecutor.ExecutionContext) {
		actionPrioritizer.filterActions(action.nextActionCandidates).forEach { nextAction ->
			execute(nextAction, executionContext)
		}
	}

	/**
	 * The close goes to the listener and host first, and only then does one merged follow-up run,
	 * so that follow-up executes after the host has already been asked to close.
	 */
	private fun handleCloseAction(action: CloseAction, executionContext: ActionExecutor.ExecutionContext) {
		notifyClose(action.closeReason, null, action.finishAffinity)

		val actionToExecuteNext = actionPrioritizer.mergeActions(action.nextActionCandidates)

		actionToExecuteNext?.let {
			execute(it, executionContext)
		}
	}

	/**
	 * Sends the close to two places. The listener gets AllLayersData for the placement, this
	 * container's uuid, the reason, and the data with null turned into an empty string by orEmpty.
	 * The host gets the data still nullable, together with finishAffinity. handleReturnToAppAction
	 * calls addOn.onClose directly and never reaches this listener call.
	 */
	private fun notifyClose(
		reason: Listener.CloseReason,
		bundle: String?,
		finishAffinity: Boolean
	) {
		val event = Listener.AllLayersData(placementRequest)
		listener.onClose(event, pageContainerUuid, reason, bundle.orEmpty())

		addOn.onClose(reason, bundle, finishAffinity)
	}

	/**
	 * Behaves like a click: video completion only runs the filtered follow-ups in order.
	 */
	private fun handleCompletionVideoAction(
		action: CompletionVideoAction,
		executionContext: ActionExecutor.ExecutionContext
	) {
		actionPrioritizer.filterActions(action.nextActionCandidates).forEach { nextAction ->
			execute(nextAction, executionContext)
		}
	}

	/**
	 * In a layout editor preview, isInEditMode is true and the handler returns before applying
	 * anything and before any follow-up, so the chain stops here. A new DrawableSetApplier is
	 * built on every call, with its own VectorDrawableImageLoader over the config, thread and
	 * network collaborators, rather than the injected imageLoader that ImageSetAction uses.
	 */
	private fun handleDrawableSetAction(
		action: DrawableSetAction,
		executionContext: ActionExecutor.ExecutionContext
	) {
		val targetView = container.findViewById<View>(action.targetResId)
		if (targetView.isInEditMode) return

		val drawableSetApplier = DrawableSetApplier(
			distantAssetPerformanceTrackingManager = distantAssetPerformanceTrackingManager,
			imageLoader = VectorDrawableImageLoader(
				baseConfig = baseConfig,
				mainThreadPost = mainThreadPost,
				networkManager = networkManager,
				workerThreadManager = workerThreadManager
			),
			pageContainerUuid = pageContainerUuid,
			timeManager = timeManager,
			uuidManager = uuidManager
		)
		drawableSetApplier.applyDrawableSetAction(targetView, action)
		// Follow-ups start as soon as applyDrawableSetAction returns.
		executeAll(action, actionPrioritizer.filterActions(action.nextActionCandidates), executionContext)
	}

	/**
	 * The getTargetPageUuid result for action.emailResId is passed as the email. Failure only
	 * clears loading; success clears loading and runs every filtered follow-up. Unlike login and
	 * register, neither outcome is reported to layerOperationManager.
	 */
	private fun handleForgetPasswordAction(
		action: ForgetPasswordAction,
		executionContext: ActionExecutor.ExecutionContext
	) {
		val email = this.addOn.getTargetPageUuid(action.emailResId)
		addOn.setLoading(true)
		accountDelegate.handleForgetPassword(activity, email,
			object : AccountDelegate.ForgetPasswordCompletion {
				override fun failed() {
					addOn.setLoading(false)
				}

				override fun succeeded() {
					addOn.setLoading(false)
					val nextActionCandidates =
						actionPrioritizer.filterActions(action.nextActionCandidates)
					executeAll(action, nextActionCandidates, executionContext)
				}
			})
	}

	/**
	 * Applies whatever visibility constant the action carries, without animation; no follow-ups
	 * run.
	 */
	private fun handleHideAction(action: HideAction) {
		container.findViewById<View>(action.targetResId).visibility = action.visibility
	}

	/**
	 * Switches the text to masked display with PasswordTransformationMethod. For an EditText, the
	 * cursor position is read first and set again afterwards, so changing the transformation does
	 * not move the cursor. A plain TextView has no selection to keep, and -1 is only a placeholder
	 * that is never applied. No follow-ups run.
	 */
	private fun handleHidePasswordAction(action: HidePasswordAction) {
		val targetView = container.findViewById<TextView>(action.targetResId)
		val isEditTextView = targetView is EditText
		val selectionStart = if (isEditTextView) {
			targetView.selectionStart
		} else {
			-1
		}

		targetView.transformationMethod = PasswordTransformationMethod.getInstance()

		if (isEditTextView) {
			targetView.setSelection(selectionStart)
		}
	}

	/**
	 * Shows the image imported for action.inputImageId, using the file path held by
	 * inputInternalManager. With no stored path, the view is cleared. BitmapFactory.decodeFile
	 * returns null for a file it cannot decode, which also leaves the view empty. Follow-ups run
	 * in every case.
	 */
	private fun handleInputImagePreviewAction(
		action: InputImagePreviewAction,
		executionContext: ActionExecutor.ExecutionContext
	) {
		val targetView = container.findViewById<ImageView>(action.targetResId)
		val imagePath = inputInternalManager.getInputImagePath(action.inputImageId)

		if (imagePath == null) {
			targetView.setImageDrawable(null)
		} else {
			// If decoding runs out of memory, setImageBitmap is skipped and the view keeps
			// whatever it showed before.
			try {
				val inputImageBitmap = BitmapFactory.decodeFile(imagePath)
				targetView.setImageBitmap(inputImageBitmap)
			} catch (error: OutOfMemoryError) {
				// If we don't have memory to load the input image, let's just pass through.
			}
		}

		executeAll(action, actionPrioritizer.filterActions(action.nextActionCandidates), executionContext)
	}

	/**
	 * Same shape as the drawable handler: in edit mode it stops without follow-ups. Otherwise it
	 * builds an ImageSetApplier from the injected imageLoader and the tracking collaborators,
	 * applies it, then runs the filtered follow-ups.
	 */
	private fun handleImageSetAction(
		action: ImageSetAction,
		executionContext: ActionExecutor.ExecutionContext
	) {
		val targetView = container.findViewById<View>(action.targetResId)
		if (targetView.isInEditMode) return

		val imageSetApplier = ImageSetApplier(
			tracker = distantAssetPerformanceTrackingManager,
			imageLoader = imageLoader,
			pageContainerUuid = pageContainerUuid,
			timeManager = timeManager,
			uuidManager = uuidManager
		)
		imageSetApplier.applyImageSetAction(targetView, action)
		executeAll(action, actionPrioritizer.filterActions(action.nextActionCandidates), executionContext)
	}

	/**
	 * Fills a TextView with billing text for action.sku. The check throws IllegalStateException
	 * when the target is the back button id. The anonymous object adapts this class's
	 * ProductDetailsProvider to the provider interface nested in InjectBillingTextAction,
	 * forwarding each lookup unchanged, including null results. The action's default price,
	 * subscription duration and free-trial days are passed alongside.
	 */
	private fun handleInjectBillingTextAction(action: InjectBillingTextAction, executionContext: ActionExecutor.ExecutionContext) {
		check(action.targetResId != R.id.ds_back_button_id) { "InjectBillingTextAction should not target back button" }
		val productId = InAppProductId(action.sku)
		val targetTextView = container.findViewById<TextView>(action.targetResId)
		InjectBillingTextAction.setBillingText(
			targetTextView,
			object : InjectBillingTextAction.InAppProductDetailsProvider {
				override fun getProductDetails(productId: InAppProductId): InAppProductDetails? {
					return inAppProductDetailsProvider.getProductDetails(productId)
				}
			},
			productId,
			action.defaultPriceWithCurrency,
			action.defaultSubscriptionDuration,
			action.defaultSubscriptionFreeTrialPeriodInDays
		)

		executeAll(action, actionPrioritizer.filterActions(action.nextActionCandidates), executionContext)
	}

	/**
	 * Rejects the back button id the same way, then lets the action write the stored input text
	 * into the TextView from inputInternalManager before the filtered follow-ups run.
	 */
	private fun handleInjectInputTextAction(
		action: InjectInputTextAction,
		executionContext: ActionExecutor.ExecutionContext
	) {
		check(action.targetResId != R.id.ds_back_button_id) { "InjectInputInputTextAction should not target back button" }
		val targetTextView = container.findViewById<TextView>(action.targetResId)
		action.injectInputText(targetTextView, inputInternalManager)

		executeAll(action, actionPrioritizer.filterActions(action.nextActionCandidates), executionContext)
	}

	/**
	 * Also rejects the back button id. Here the target is looked up as a plain View rather than a
	 * TextView. It is passed to InjectTextAction.injectText with the action's text, its
	 * disable-HTML flag and the same product-details adapter.
	 */
	private fun handleInjectTextAction(action: InjectTextAction, executionContext: ActionExecutor.ExecutionContext) {
		check(action.targetResId != R.id.ds_back_button_id) { "InjectTextAction should not target back button" }
		val disableHtmlParsing = action.isDisableHtmlParsing
		val text = action.textString
		val targetView = container.findViewById<View>(action.targetResId)
		InjectTextAction.injectText(action, object : InjectBillingTextAction.InAppProductDetailsProvider {
			override fun getProductDetails(productId: InAppProductId): InAppProductDetails? {
				return inAppProductDetailsProvider.getProductDetails(productId)
			}
		}, targetView, text, disableHtmlParsing)

		executeAll(action, actionPrioritizer.filterActions(action.nextActionCandidates), executionContext)
	}

	/**
	 * Asks inputImageImportActivityManager to open the import with the action's metadata, then
	 * runs the follow-ups as soon as openImport returns; this method does not wait for an image to
	 * be chosen.
	 */
	private fun handleInputImageImportAction(
		action: InputImageImportAction,
		executionContext: ActionExecutor.ExecutionContext
	) {
		val inputImageImportMetadata = action.inputImageImportMetadata

		inputImageImportActivityManager.openImport(inputImageImportMetadata)

		executeAll(action, actionPrioritizer.filterActions(action.nextActionCandidates), executionContext)
	}

	/**
	 * Email and password come from the host's getTargetPageUuid on the two resource ids and are
	 * read once, before loading starts. Both outcome reports use AuthenticationType.MWM.
	 */
	private fun handleLoginAction(action: LoginAction, executionContext: ActionExecutor.ExecutionContext) {
		val email = this.addOn.getTargetPageUuid(action.emailResId)
		val password = this.addOn.getTargetPageUuid(action.passwordResId)
		addOn.setLoading(true)

		val chain = executionContext.operationChain
		accountDelegate.handleLogin(activity, email, password, object : AccountDelegate.LoginCompletion {
			// Failure clears loading and reports onAccountLoginFailed; the chain ends here.
			override fun failed() {
				addOn.setLoading(false)

				layerOperationManager.onAccountLoginFailed(
					operation = chain.toOperation(
						executionContext = executionContext,
						operationOrigin = Listener.OperationLayer.OperationOrigin.BACKGROUND
					),
					authenticationType = AuthenticationType.MWM
				)
			}

			// Success clears loading, reports onAccountLoginSucceeded, then runs every filtered
			// follow-up.
			override fun succeeded() {
				addOn.setLoading(false)

				layerOperationManager.onAccountLoginSucceeded(
					operation = chain.toOperation(
						executionContext = executionContext,
						operationOrigin = Listener.OperationLayer.OperationOrigin.BACKGROUND
					),
					authenticationType = AuthenticationType.MWM
				)

				val nextActions = actionPrioritizer.filterActions(action.nextActionCandidates)

				// Before running, each CloseAction in the list gets LOGIN_COMPLETED as its close
				// reason, and each ReturnToAppAction gets the matching return reason. Other types
				// pass through untouched. Example: candidates [ShowAction, CloseAction] show the
				// view, then close with LOGIN_COMPLETED.
				nextActions.forEach {
					if (it is CloseAction) {
						it.closeReason = Listener.CloseReason.LOGIN_COMPLETED
					} else if (it is ReturnToAppAction) {
						it.returnToAppReason = Listener.ReturnToAppReason.LOGIN_COMPLETED
					}
				}

				executeAll(action, nextActions, executionContext)
			}
		})
	}

	/**
	 * Same flow as the email login, except the delegate receives AuthenticationType.APPLE instead
	 * of credentials. Outcomes are reported with that type, and successful follow-ups are tagged
	 * with the LOGIN_WITH_APPLE_COMPLETED reasons.
	 */
	private fun handleLoginAppleAction(
		action: LoginAppleAction,
		executionContext: ActionExecutor.ExecutionContext
	) {
		addOn.setLoading(true)

		val chain = executionContext.operationChain
		accountDelegate.handleLogin(activity, AuthenticationType.APPLE,
			object : AccountDelegate.LoginCompletion {
				override fun failed() {
					addOn.setLoading(false)

					layerOperationManager.onAccountLoginFailed(
						operation = chain.toOperation(
							executionContext = executionContext,
							operationOrigin = Listener.OperationLayer.OperationOrigin.BACKGROUND
						),
						authenticationType = AuthenticationType.APPLE
					)
				}

				override fun succeeded() {
					addOn.setLoading(false)

					layerOperationManager.onAccountLoginSucceeded(
						operation = chain.toOperation(
							executionContext = executionContext,
							operationOrigin = Listener.OperationLayer.OperationOrigin.BACKGROUND
						),
						authenticationType = AuthenticationType.APPLE
					)

					val nextActions = actionPrioritizer.filterActions(action.nextActionCandidates)

					nextActions.forEach {
						if (it is CloseAction) {
							it.closeReason = Listener.CloseReason.LOGIN_WITH_APPLE_COMPLETED
						} else if (it is ReturnToAppAction) {
							it.returnToAppReason = Listener.ReturnToAppReason.LOGIN_WITH_APPLE_COMPLETED
						}
					}

					executeAll(action, nextActions, executionContext)
				}
			})
	}

	/**
	 * Same flow with AuthenticationType.FACEBOOK, tagging successful follow-ups with the
	 * LOGIN_WITH_FACEBOOK_COMPLETED reasons.
	 */
	private fun handleLoginFacebookAction(
		action: LoginFacebookAction,
		executionContext: ActionExecutor.ExecutionContext
	) {
		addOn.setLoading(true)

		val chain = executionContext.operationChain
		accountDelegate.handleLogin(activity, AuthenticationType.FACEBOOK,
			object : AccountDelegate.LoginCompletion {
				override fun failed() {
					addOn.setLoading(false)

					layerOperationManager.onAccountLoginFailed(
						operation = chain.toOperation(
							executionContext = executionContext,
							operationOrigin = Listener.OperationLayer.OperationOrigin.BACKGROUND
						),
						authenticationType = AuthenticationType.FACEBOOK
					)
				}

				override fun succeeded() {
					addOn.setLoading(false)

					layerOperationManager.onAccountLoginSucceeded(
						operation = chain.toOperation(
							executionContext = executionContext,
							operationOrigin = Listener.OperationLayer.OperationOrigin.BACKGROUND
						),
						authenticationType = AuthenticationType.FACEBOOK
					)

					val nextActions = actionPrioritizer.filterActions(action.nextActionCandidates)

					nextActions.forEach {
						if (it is CloseAction) {
							it.closeReason = Listener.CloseReason.LOGIN_WITH_FACEBOOK_COMPLETED
						} else if (it is ReturnToAppAction) {
							it.returnToAppReason = Listener.ReturnToAppReason.LOGIN_WITH_FACEBOOK_COMPLETED
						}
					}

					executeAll(action, nextActions, executionContext)
				}
			})
	}

	/**
	 * Same flow with AuthenticationType.GOOGLE, tagging successful follow-ups with the
	 * LOGIN_WITH_GOOGLE_COMPLETED reasons.
	 */
	private fun handleLoginGoogleAction(
		action: LoginGoogleAction,
		executionContext: ActionExecutor.ExecutionContext
	) {
		addOn.setLoading(true)

		val chain = executionContext.operationChain
		accountDelegate.handleLogin(activity, AuthenticationType.GOOGLE,
			object : AccountDelegate.LoginCompletion {
				override fun failed() {
					addOn.setLoading(false)

					layerOperationManager.onAccountLoginFailed(
						operation = chain.toOperation(
							executionContext = executionContext,
							operationOrigin = Listener.OperationLayer.OperationOrigin.BACKGROUND
						),
						authenticationType = AuthenticationType.GOOGLE
					)
				}

				override fun succeeded() {
					addOn.setLoading(false)

					layerOperationManager.onAccountLoginSucceeded(
						operation = chain.toOperation(
							executionContext = executionContext,
							operationOrigin = Listener.OperationLayer.OperationOrigin.BACKGROUND
						),
						authenticationType = AuthenticationType.GOOGLE
					)

					val nextActions = actionPrioritizer.filterActions(action.nextActionCandidates)

					nextActions.forEach {
						if (it is CloseAction) {
							it.closeReason = Listener.CloseReason.LOGIN_WITH_GOOGLE_COMPLETED
						} else if (it is ReturnToAppAction) {
							it.returnToAppReason = Listener.ReturnToAppReason.LOGIN_WITH_GOOGLE_COMPLETED
						}
					}

					executeAll(action, nextActions, executionContext)
				}
			})
	}

	private fun handleNavigateAction(
		action: NavigateAction,
		executionContext: ActionExecutor.ExecutionContext
	) {
		// Resolution comes first because it may throw, and then no listener or navigation side
		// effect has happened yet. onNavigate receives this container's uuid as the source and
		// the destination uuid.
		val destinationUuid = this.resolveNavigationTarget(action.navigationTarget)

		val listenToEmit = Listener.AllLayersData(placementRequest)
		this.listener.onNavigate(listenToEmit, pageContainerUuid, destinationUuid)

		// The resolved string is wrapped in the PageContainerUuid type that
		// PageContainerActivity.start requires. The flow manager gets the raw value, with this
		// container as the source.
		val containerUuid = PageContainerActivity.PageContainerActivityHelper
			.PageContainerUuid(destinationUuid)
		layerNavigationFlowManager.onNavigationAction(pageContainerUuid, containerUuid.value)
		// The destination is started with CloseActionBehaviour.FINISH, and this container is not
		// closed here. The follow-ups below run in this executor after start returns.
		PageContainerActivity.start(
			activity = activity,
			placementRequest = placementRequest,
			pageContainerUuid = containerUuid,
			backPressedBehaviour = PageContainerManager.CloseActionBehaviour.FINISH
		)

		actionPrioritizer.filterActions(action.nextActionCandidates).forEach { candidate ->
			execute(
				action = candidate,
				executionContext = executionContext,
			)
		}
	}

	/**
	 * Shows loading and hands the premium pass offer to billingDelegate. Its completion has only a
	 * completed callback, with no failure branch. Each completion therefore clears loading,
	 * reports onPremiumPassOffered, and tags and runs the filtered follow-ups with the
	 * OFFER_PREMIUM_PASS_COMPLETED reasons.
	 */
	private fun handleOfferPremiumPassAction(
		action: OfferPremiumPassAction,
		executionContext: ActionExecutor.ExecutionContext
	) {
		addOn.setLoading(true)

		val chain = executionContext.operationChain
		billingDelegate.handleOfferPremiumPass(
			object : BillingDelegate.OfferPremiumPassCompletion {
				override fun completed() {
					addOn.setLoading(false)

					layerOperationManager.onPremiumPassOffered(
						operation = chain.toOperation(
							executionContext = executionContext,
							operationOrigin = Listener.OperationLayer.OperationOrigin.BACKGROUND
						),
					)

					val nextActions = actionPrioritizer.filterActions(action.nextActionCandidates)

					nextActions.forEach {
						if (it is CloseAction) {
							it.closeReason = Listener.CloseReason.OFFER_PREMIUM_PASS_COMPLETED
						} else if (it is ReturnToAppAction) {
							it.returnToAppReason = Listener.ReturnToAppReason.OFFER_PREMIUM_PASS_COMPLETED
						}
					}

					executeAll(action, nextActions, executionContext)
				}
			}
		)
	}

	/**
	 * Completion is recorded only once. When the manager already reports it complete, nothing is
	 * marked, synced or reported. Otherwise the flag is set first, a configuration sync is
	 * requested with the ON_BOARDING_MARKED_COMPLETED trigger, and the completion is reported. The
	 * merged follow-up runs in both cases, so a repeated completion still continues the chain.
	 */
	private fun handleOnBoardingCompleteAction(
		action: OnBoardingCompleteAction,
		executionContext: ActionExecutor.ExecutionContext
	) {
		if (onBoardingManager.isOnBoardingComplete) {
			// Do nothing
		} else {
			onBoardingManager.markOnBoardingComplete()
			dynamicConfigurationSynchronizationManager.requestSync(
				SynchronizationController.SyncTrigger.ON_BOARDING_MARKED_COMPLETED,
			)

			layerOperationManager.onOnBoardingCompleted(
				operation = executionContext.operationChain.toOperation(
					executionContext = executionContext,
					operationOrigin = Listener.OperationLayer.OperationOrigin.BACKGROUND
				),
			)
		}
		val actionToExecuteNext = actionPrioritizer.mergeActions(action.nextActionCandidates)
		actionToExecuteNext?.let {
			execute(it, executionContext)
		}
	}

	/**
	 * The listener hears about the URL before the host opens it. One merged follow-up runs after
	 * openUrl returns.
	 */
	private fun handleOpenUrlAction(action: OpenUrlAction, executionContext: ActionExecutor.ExecutionContext) {
		val url = action.url

		val listenerToEmit = Listener.AllLayersData(placementRequest)
		listener.onOpenUrl(listenerToEmit, pageContainerUuid, url)

		addOn.openUrl(url)
		actionPrioritizer.mergeActions(action.nextActionCandidates)?.let {
			execute(it, executionContext)
		}
	}

	/**
	 * Registers the result callback before requesting, so a result delivered during
	 * requestPermissions still finds it. The callback clears itself first, so each registration
	 * handles a single result. It reports the permission ids from the result, whose parameter
	 * shadows the action's list, with granted as succeeded. It then asks the action for the
	 * follow-ups matching granted or denied and runs the single merged one. No loading state is
	 * shown here.
	 */
	private fun handlePermissionAction(
		action: PermissionAction,
		executionContext: ActionExecutor.ExecutionContext
	) {
		val permissionNames: List<String> = action.permissionNames

		val chain = executionContext.operationChain
		permissionManager.setCallback(
			object : PermissionHelper.PermissionCallback {
				override fun onPermissionsResult(
					permissionNames: List<String>,
					granted: Boolean
				) {
					permissionManager.setCallback(null)

					layerOperationManager.onPermissionRequestCompleted(
						operation = chain.toOperation(
							executionContext = executionContext,
							operationOrigin = Listener.OperationLayer.OperationOrigin.BACKGROUND
						),
						permissionIds = permissionNames,
						succeeded = granted,
					)

					val nextActions = action.resolveNextActions(permissionGranted = granted)
					actionPrioritizer.mergeActions(nextActions)?.let {
						execute(action = it, executionContext = executionContext)
					}
				}
			}
		)
		permissionManager.requestPermissions(activity, permissionNames)
	}

	/**
	 * Credentials are read the same way as for login. Terms acceptance stays true when
	 * termsAcceptanceCheckboxResId is 0, meaning no checkbox. Otherwise it is the checkbox state,
	 * flipped when termsAcceptanceCheckboxInverse is set. Example: a checked inverse box gives
	 * false, an unchecked one true. The result goes to the delegate as is.
	 */
	private fun handleRegisterAction(action: RegisterAction, executionContext: ActionExecutor.ExecutionContext) {
		val email = this.addOn.getTargetPageUuid(action.emailResId)
		val password = this.addOn.getTargetPageUuid(action.passwordResId)

		var acceptTermsCondition = true

		if (action.termsAcceptanceCheckboxResId != 0) {
			val termsCheckBox = container.findViewById<CheckBox>(action.termsAcceptanceCheckboxResId)
			acceptTermsCondition = termsCheckBox.isChecked

			if (action.termsAcceptanceCheckboxInverse) {
				acceptTermsCondition = !acceptTermsCondition
			}
		}

		addOn.setLoading(true)

		val chain = executionContext.operationChain
		accountDelegate.handleRegister(activity, email, password, acceptTermsCondition,
			object : AccountDelegate.RegisterCompletion {
				// On this failure path, the report is sent before loading is cleared; no follow-up
				// runs.
				override fun failed() {
					layerOperationManager.onAccountRegisterFailed(
						operation = chain.toOperation(
							executionContext = executionContext,
							operationOrigin = Listener.OperationLayer.OperationOrigin.BACKGROUND
						),
						authenticationType = AuthenticationType.MWM
					)
					addOn.setLoading(false)
				}

				override fun succeeded() {
					addOn.setLoading(false)

					layerOperationManager.onAccountRegisterSucceeded(
						operation = chain.toOperation(
							executionContext = executionContext,
							operationOrigin = Listener.OperationLayer.OperationOrigin.BACKGROUND
						),
						authenticationType = AuthenticationType.MWM
					)

					// Success tags the filtered follow-ups with the REGISTER_COMPLETED reasons, as
					// the login handlers do.
					val nextActions = actionPrioritizer.filterActions(action.nextActionCandidates)

					nextActions.forEach {
						if (it is CloseAction) {
							it.closeReason = Listener.CloseReason.REGISTER_COMPLETED
						} else if (it is ReturnToAppAction) {
							it.returnToAppReason = Listener.ReturnToAppReason.REGISTER_COMPLETED
						}
					}

					executeAll(action, nextActions, executionContext)
				}
			})
	}

	/**
	 * Registers with AuthenticationType.APPLE. Here loading is turned on before the checkbox is
	 * read, and acceptance follows the same 0 and inverse rules. Outcomes are reported with APPLE,
	 * and successful follow-ups are tagged with the REGISTER_WITH_APPLE_COMPLETED reasons.
	 */
	private fun handleRegisterAppleAction(
		action: RegisterAppleAction,
		executionContext: ActionExecutor.ExecutionContext
	) {
		var acceptTermsCondition = true
		this.addOn.setLoading(true)
		if (action.termsAcceptanceCheckboxResId != 0) {
			val termsCheckBox = this.container
					.findViewById<CheckBox>(action.termsAcceptanceCheckboxResId)
			acceptTermsCondition = termsCheckBox.isChecked
			if (action.termsAcceptanceCheckboxInverse) {
				acceptTermsCondition = !acceptTermsCondition
			}
		}

		val chain = executionContext.operationChain
		this.accountDelegate.handleRegister(this.activity, AuthenticationType.APPLE,
			acceptTermsCondition, object : AccountDelegate.RegisterCompletion {
				override fun failed() {
					addOn.setLoading(false)

					layerOperationManager.onAccountRegisterFailed(
						operation = chain.toOperation(
							executionContext = executionContext,
							operationOrigin = Listener.OperationLayer.OperationOrigin.BACKGROUND
						),
						authenticationType = AuthenticationType.APPLE
					)
				}

				override fun succeeded() {
					addOn.setLoading(false)

					layerOperationManager.onAccountRegisterSucceeded(
						operation = chain.toOperation(
							executionContext = executionContext,
							operationOrigin = Listener.OperationLayer.OperationOrigin.BACKGROUND
						),
						authenticationType = AuthenticationType.APPLE
					)

					val nextActions = actionPrioritizer.filterActions(action.nextActionCandidates)

					nextActions.forEach {
						if (it is CloseAction) {
							it.closeReason = Listener.CloseReason.REGISTER_WITH_APPLE_COMPLETED
						} else if (it is ReturnToAppAction) {
							it.returnToAppReason = Listener.ReturnToAppReason.REGISTER_WITH_APPLE_COMPLETED
						}
					}

					executeAll(action, nextActions, executionContext)
				}
			})
	}

	/**
	 * Same flow with AuthenticationType.FACEBOOK; successful follow-ups get the
	 * REGISTER_WITH_FACEBOOK_COMPLETED reasons.
	 */
	private fun handleRegisterFacebookAction(
		action: RegisterFacebookAction,
		executionContext: ActionExecutor.ExecutionContext
	) {
		var acceptTermsCondition = true
		this.addOn.setLoading(true)
		if (action.termsAcceptanceCheckboxResId != 0) {
			val termsCheckBox = this.container
					.findViewById<CheckBox>(action.termsAcceptanceCheckboxResId)
			acceptTermsCondition = termsCheckBox.isChecked
			if (action.termsAcceptanceCheckboxInverse) {
				acceptTermsCondition = !acceptTermsCondition
			}
		}

		val chain = executionContext.operationChain
		this.accountDelegate.handleRegister(this.activity, AuthenticationType.FACEBOOK,
			acceptTermsCondition, object : AccountDelegate.RegisterCompletion {
				override fun failed() {
					addOn.setLoading(false)

					layerOperationManager.onAccountRegisterFailed(
						operation = chain.toOperation(
							executionContext = executionContext,
							operationOrigin = Listener.OperationLayer.OperationOrigin.BACKGROUND
						),
						authenticationType = AuthenticationType.FACEBOOK
					)
				}

				override fun succeeded() {
					addOn.setLoading(false)

					layerOperationManager.onAccountRegisterSucceeded(
						operation = chain.toOperation(
							executionContext = executionContext,
							operationOrigin = Listener.OperationLayer.OperationOrigin.BACKGROUND
						),
						authenticationType = AuthenticationType.FACEBOOK
					)

					val nextActions = actionPrioritizer.filterActions(action.nextActionCandidates)

					nextActions.forEach {
						if (it is CloseAction) {
							it.closeReason = Listener.CloseReason.REGISTER_WITH_FACEBOOK_COMPLETED
						} else if (it is ReturnToAppAction) {
							it.returnToAppReason = Listener.ReturnToAppReason.REGISTER_WITH_FACEBOOK_COMPLETED
						}
					}

					executeAll(action, nextActions, executionContext)
				}
			})
	}

	/**
	 * Same flow with AuthenticationType.GOOGLE; successful follow-ups get the
	 * REGISTER_WITH_GOOGLE_COMPLETED reasons.
	 */
	private fun handleRegisterGoogleAction(
		action: RegisterGoogleAction,
		executionContext: ActionExecutor.ExecutionContext
	) {
		var acceptTermsCondition = true
		this.addOn.setLoading(true)
		if (action.termsAcceptanceCheckboxResId != 0) {
			val termsCheckBox = this.container
					.findViewById<CheckBox>(action.termsAcceptanceCheckboxResId)
			acceptTermsCondition = termsCheckBox.isChecked
			if (action.termsAcceptanceCheckboxInverse) {
				acceptTermsCondition = !acceptTermsCondition
			}
		}

		val chain = executionContext.operationChain
		this.accountDelegate.handleRegister(this.activity, AuthenticationType.GOOGLE,
			acceptTermsCondition, object : AccountDelegate.RegisterCompletion {
				override fun failed() {
					addOn.setLoading(false)

					layerOperationManager.onAccountRegisterFailed(
						operation = chain.toOperation(
							executionContext = executionContext,
							operationOrigin = Listener.OperationLayer.OperationOrigin.BACKGROUND
						),
						authenticationType = AuthenticationType.GOOGLE
					)
				}

				override fun succeeded() {
					addOn.setLoading(false)

					layerOperationManager.onAccountRegisterSucceeded(
						operation = chain.toOperation(
							executionContext = executionContext,
							operationOrigin = Listener.OperationLayer.OperationOrigin.BACKGROUND
						),
						authenticationType = AuthenticationType.GOOGLE
					)

					val nextActions = actionPrioritizer.filterActions(action.nextActionCandidates)

					nextActions.forEach {
						if (it is CloseAction) {
							it.closeReason = Listener.CloseReason.REGISTER_WITH_GOOGLE_COMPLETED
						} else if (it is ReturnToAppAction) {
							it.returnToAppReason = Listener.ReturnToAppReason.REGISTER_WITH_GOOGLE_COMPLETED
						}
					}

					executeAll(action, nextActions, executionContext)
				}
			})
	}

	/**
	 * Registers with an email only, passing null to the delegate as the password. Terms acceptance
	 * follows the same checkbox rules, and reports use AuthenticationType.MWM. On success the
	 * filtered follow-ups run without tagging, so a CloseAction or ReturnToAppAction among them
	 * keeps the reason it already holds.
	 */
	private fun handleRegisterWithoutPasswordAction(
		action: RegisterWithoutPasswordAction,
		executionContext: ActionExecutor.ExecutionContext
	) {
		val email = addOn.getTargetPageUuid(action.emailResId)
		var acceptTermsCondition = true

		if (action.termsAcceptanceCheckboxResId != 0) {
			val termsCheckBox = container.findViewById<CheckBox>(action.termsAcceptanceCheckboxResId)
			acceptTermsCondition = termsCheckBox.isChecked

			if (action.termsAcceptanceCheckboxInverse) {
				acceptTermsCondition = !acceptTermsCondition
			}
		}

		addOn.setLoading(true)

		val chain = executionContext.operationChain
		accountDelegate.handleRegister(activity, email, null, acceptTermsCondition,
			object : AccountDelegate.RegisterCompletion {
				override fun failed() {
					addOn.setLoading(false)

					layerOperationManager.onAccountRegisterFailed(
						operation = chain.toOperation(
							executionContext = executionContext,
							operationOrigin = Listener.OperationLayer.OperationOrigin.BACKGROUND
						),
						authenticationType = AuthenticationType.MWM
					)
				}

				override fun succeeded() {
					addOn.setLoading(false)

					layerOperationManager.onAccountRegisterSucceeded(
						operation = chain.toOperation(
							executionContext = executionContext,
							operationOrigin = Listener.OperationLayer.OperationOrigin.BACKGROUND
						),
						authenticationType = AuthenticationType.MWM
					)

					val nextActions = actionPrioritizer.filterActions(action.nextActionCandidates)

					executeAll(action, nextActions, executionContext)
				}
			})
	}

	/**
	 * The listener gets onReturnToApp with the action's own reason, which the login, register and
	 * premium-pass handlers may have set. The flow manager is then asked to finish. The host is
	 * closed with RETURN_TO_APP_BUTTON_CLICKED and finishAffinity false, whatever that reason was.
	 * The listener's onClose is not called on this path, and one merged follow-up runs last.
	 */
	private fun handleReturnToAppAction(
		action: ReturnToAppAction,
		executionContext: ActionExecutor.ExecutionContext
	) {
		listener.onReturnToApp(Listener.AllLayersData(placementRequest), pageContainerUuid, action.returnToAppReason)
		layerNavigationFlowManager.requestFinish()

		addOn.onClose(
			reason = Listener.CloseReason.RETURN_TO_APP_BUTTON_CLICKED,
			closeData = null,
			finishAffinity = false
		)

		val actionToExecuteNext = actionPrioritizer.mergeActions(action.nextActionCandidates)
		actionToExecuteNext?.let {
			execute(it, executionContext)
		}
	}

	/**
	 * The target must be a DynamicScreenVideoReaderView; it receives the action's looping flag
	 * before the filtered follow-ups run.
	 */
	private fun handleSetVideoReaderLoopingAction(
		action: SetVideoReaderLoopingAction,
		executionContext: ActionExecutor.ExecutionContext
	) {
		val targetView = container.findViewById<DynamicScreenVideoReaderView>(action.targetResId)
		targetView.setVideoLooping(action.videoLooping)

		executeAll(action, actionPrioritizer.filterActions(action.nextActionCandidates), executionContext)
	}

	/**
	 * Makes the target visible and brings its alpha to 1. With fadeInDurationInMilli 300, alpha
	 * animates from its current value to 1 over 300 ms; with 0 or less it is set at once. A view
	 * already at alpha 1 shows no fade. Follow-ups start immediately and do not wait for the
	 * animation to end.
	 */
	private fun handleShowAction(action: ShowAction, executionContext: ActionExecutor.ExecutionContext) {
		val targetView = container.findViewById<View>(action.targetResId)
		targetView.visibility = View.VISIBLE

		val animDurationMilli = action.fadeInDurationInMilli
		if (animDurationMilli > 0) {
			targetView.animate().alpha(1f).setDuration(animDurationMilli.toLong()).start()
		} else {
			targetView.alpha = 1f
		}

		executeAll(action, actionPrioritizer.filterActions(action.nextActionCandidates), executionContext)
	}

	/**
	 * Rejects the back button id, then lets the action set the target's visibility from the stored
	 * inputs and survey answers; no visibility is computed in this class.
	 */
	private fun handleShowHideOnConditionsAction(
		action: ShowHideOnConditionsAction,
		executionContext: ActionExecutor.ExecutionContext
	) {
		check(action.targetResId != R.id.ds_back_button_id) { "ShowHideWithInputsConditionsAction should not target back button" }
		val targetView = container.findViewById<View>(action.targetResId)
		action.updateVisibility(targetView, inputInternalManager, this.surveyInternalManager)

		executeAll(action, actionPrioritizer.filterActions(action.nextActionCandidates), executionContext)
	}

	private fun handleShowPasswordAction(
		action: ShowPasswordAction,
		executionContext: ActionExecutor.ExecutionContext
	) {
		val targetView = container.findViewById<TextView>(action.targetResId)
		val isEditTextView = targetView is EditText
		val selectionStart = if (isEditTextView) {
			targetView.selectionStart
		} else {
			-1
		}

		targetView.transformationMethod = HideReturnsTransformationMethod.getInstance()

		if (isEditTextView) {
			targetView.setSelection(selectionStart)
		}

		executeAll(action, actionPrioritizer.filterActions(action.nextActionCandidates), executionContext)
	}

	/**
	 * Updates the stored answers for one question. SET, ADD and REMOVE call the matching store
	 * method directly, while TOGGLE first checks the current answers. Example: with answers {"a"},
	 * toggling "a" removes it and toggling "b" adds it.
	 */
	private fun handleSurveyChoiceAction(action: SurveyChoiceAction, executionContext: ActionExecutor.ExecutionContext) {
		val answer = action.surveyChoice
		val questionId = answer.questionId
		val answerId = answer.answerId
		val answerType = answer.answerType

		when (answerType) {
			SurveyChoice.AnswerType.SET -> this.surveyInternalManager.setAnswer(questionId, answerId)
			SurveyChoice.AnswerType.ADD -> this.surveyInternalManager.addAnswer(questionId, answerId)
			SurveyChoice.AnswerType.REMOVE -> this.surveyInternalManager
					.removeAnswer(questionId, answerId)
			SurveyChoice.AnswerType.TOGGLE -> {
				val allAnswers = surveyInternalManager.getAnswers(questionId)
				if (allAnswers.contains(answerId)) {
					this.surveyInternalManager.removeAnswer(questionId, answerId)
				} else {
					this.surveyInternalManager.addAnswer(questionId, answerId)
				}
			}
		}

		// The view is looked up for every target type but only dereferenced for TOGGLE_SELECTED.
		// There the answers are read again after the update, so isSelected reflects the new state.
		val targetView = container.findViewById<View>(action.targetResId)
		// NOTHING leaves the view untouched. With TOGGLE_SELECTED, after "b" was toggled in, the
		// answers read here contain "b" and the view is marked selected.
		when (action.actionOnTargetType) {
			SurveyChoiceAction.ActionOnTargetType.NOTHING -> {}
			SurveyChoiceAction.ActionOnTargetType.TOGGLE_SELECTED -> {
				val allAnswers = surveyInternalManager.getAnswers(questionId)
				val isSelected = allAnswers.contains(answerId)
				targetView.isSelected = isSelected
			}
		}

		executeAll(action, actionPrioritizer.filterActions(action.nextActionCandidates), executionContext)
	}

	/**
	 * Stores the seek bar position as the answer to action.surveyQuestionId, written as a decimal
	 * string, so a progress of 42 is saved as "42". A DynamicScreenSeekBar is read through
	 * getSeekBarProgress. Any other target must be a SeekBar, or the cast throws
	 * ClassCastException.
	 */
	private fun handleSurveySeekBarAction(action: SurveySeekBarAction, executionContext: ActionExecutor.ExecutionContext) {
		val questionId = action.surveyQuestionId

		val targetView = this.container.findViewById<View>(action.targetResId)

		var progressValue: Int
		if (targetView is DynamicScreenSeekBar) {
				progressValue = targetView.getSeekBarProgress()
		} else {
			progressValue = (targetView as SeekBar).progress
		}

		this.surveyInternalManager.setAnswer(questionId, progressValue.toString())

		executeAll(action, actionPrioritizer.filterActions(action.nextActionCandidates), executionContext)
	}

	/**
	 * Builds a fresh VideoReaderPerformanceTracker for each action from the tracking manager, this
	 * container's uuid, the clock and the key provider. It hands the action to the tracker, then
	 * runs the filtered follow-ups.
	 */
	private fun handleTrackDistantAssetVideoPerformanceAction(
		action: TrackDistantAssetVideoPerformanceAction,
		executionContext: ActionExecutor.ExecutionContext
	) {
		val videoReaderPerformanceTracker = VideoReaderPerformanceTracker(
			performanceTracker = distantAssetPerformanceTrackingManager,
			pageContainerUuid = pageContainerUuid,
			timeManager = timeManager,
			uuidManager = uuidManager
		)
		videoReaderPerformanceTracker.trackVideoPerformance(action)

		val nextActionCandidates = actionPrioritizer.filterActions(action.nextActionCandidates)
		executeAll(action, nextActionCandidates, executionContext)
	}

	/**
	 * Source of product details for the billing and text handlers, which wrap it in
	 * InjectBillingTextAction's provider interface. It may return null, and that result is
	 * forwarded unchanged.
	 */
	interface ProductDetailsProvider {
		fun getProductDetails(productId: InAppProductId): InAppProductDetails?
	}
}
