/*
 * Gathers every ViewAttributeBinder used for dynamic screen views into one static list, BINDERS.
 * Each binder is created once, as a private static field, when the class is first initialized, and
 * is then shared through that list by every caller. The list starts with the general view, card,
 * text, image, button and layout handlers, then the custom view binders, and ends with the action
 * view binders. Several fields hold separate instances of the same class under different names,
 * and each of those instances is listed on its own. A binder's canBind picks the views it accepts,
 * and bindAttribute applies one named attribute to such a view.
 */
package rendaria;

import java.util.List;

public final class BinderRegistry {

    /**
     * Private so the class cannot be instantiated; all of its state is static.
     */
    private BinderRegistry() { }

    /**
     * Each instance below is shared by every view it binds, so any state kept inside a binder is
     * shared across those views too.
     */
    private static final ViewAttributeBinder videoReaderAttributeHandler = new VideoReaderAttributeHandler();

    private static final ViewAttributeBinder cornerFrameLayoutAttributeHandler = new CornerFrameLayoutAttributeHandler();

    private static final ViewAttributeBinder cornerLinearLayoutAttributeHandler = new CornerLinearLayoutAttributeHandler();

    private static final ViewAttributeBinder cornerTextViewAttributeHandler = new CornerTextViewAttributeHandler();

    private static final ViewAttributeBinder cornerViewAttributeHandler = new CornerViewAttributeHandler();

    private static final ViewAttributeBinder gradientLinearViewBinder = new GradientLinearViewBinder();

    private static final ViewAttributeBinder horizontalMultiPageStepIndicatorViewBinder = new HorizontalMultiPageStepIndicatorViewBinder();

    /**
     * Handles app:ds_loginGoogleText on DynamicScreenLoginGoogleButton, setting the button text
     * through AttributeParser.getStringValue.
     */
    private static final ViewAttributeBinder loginGoogleButtonBinder = new LoginGoogleButtonBinder();

    /**
     * Handles app:ds_metadataHighlightViews on DynamicScreenMetadataView through
     * AttributeParser.getBoolean2.
     */
    private static final ViewAttributeBinder metadataViewBinder = new MetadataViewBinder();

    private static final ViewAttributeBinder bounceFrameLayoutHandler = new BounceFrameLayoutHandler();

    private static final ViewAttributeBinder surveySelectedPositionTextViewHandler = new SurveySelectedPositionTextViewHandler();

    private static final ViewAttributeBinder adsRewardActionViewAttrAdapter = new AdsRewardActionViewAttrAdapter();

    private static final ViewAttributeBinder buyActionViewHandler = new BuyActionViewHandler();

    private static final ViewAttributeBinder clickActionViewHandler = new ClickActionViewHandler();

    private static final ViewAttributeBinder closeActionViewHandler = new CloseActionViewHandler();

    private static final ViewAttributeBinder completionVideoActionAttributeHandler = new CompletionVideoActionAttributeHandler();

    /**
     * A second CloseActionViewHandler, separate from closeActionViewHandler above; both instances
     * are placed in BINDERS.
     */
    private static final ViewAttributeBinder dismissActionViewBinder = new CloseActionViewHandler();

    private static final ViewAttributeBinder drawableSetActionViewBinder = new DrawableSetActionViewBinder();

    private static final ViewAttributeBinder fadeOnScrollActionViewBinder = new FadeOnScrollActionViewBinder();

    /**
     * Password reset uses this same class through a separate instance further down.
     */
    private static final ViewAttributeBinder forgetPasswordActionViewBinder = new ForgetPasswordActionViewBinder();

    private static final ViewAttributeBinder goToLastStepActionViewBinder = new GoToLastStepActionViewBinder();

    private static final ViewAttributeBinder hideActionViewBinder = new HideActionViewBinder();

    private static final ViewAttributeBinder hidePasswordActionViewBinder = new HidePasswordActionViewBinder();

    private static final ViewAttributeBinder imageSetActionViewBinder = new ImageSetActionViewBinder();

    private static final ViewAttributeBinder injectBillingTextActionViewBinder = new InjectBillingTextActionViewBinder();

    private static final ViewAttributeBinder injectTextActionViewBinder = new InjectTextActionViewBinder();

    private static final ViewAttributeBinder inputImageImportActionBinder = new InputImageImportActionBinder();

    private static final ViewAttributeBinder inputImagePreviewActionBinder = new InputImagePreviewActionBinder();

    private static final ViewAttributeBinder injectInputTextActionViewBinder = new InjectInputTextActionViewBinder();

    private static final ViewAttributeBinder inputTextActionBinder = new InputTextActionBinder();

    private static final ViewAttributeBinder loginActionBinder = new LoginActionBinder();

    private static final ViewAttributeBinder loginAppleActionBinder = new LoginAppleActionBinder();

    /**
     * Handles only app:ds_target on DynamicScreenLoginFacebookActionView, resolving it to a target
     * dynamic screen id.
     */
    private static final ViewAttributeBinder loginFacebookActionViewBinder = new LoginFacebookActionViewBinder();

    /**
     * The same single app:ds_target handling, for DynamicScreenLoginGoogleActionView.
     */
    private static final ViewAttributeBinder loginGoogleActionViewBinder = new LoginGoogleActionViewBinder();

    /**
     * Maps both app:ds_navigateActionScreenName and app:ds_navigateActionNavigationTarget to the
     * navigation target, and also handles app:ds_target.
     */
    private static final ViewAttributeBinder navigateActionViewBinder = new NavigateActionViewBinder();

    /**
     * Handles animation duration, event payload, survey question id and app:ds_target on
     * DynamicScreenNextStepActionView.
     */
    private static final ViewAttributeBinder nextStepActionViewBinder = new NextStepActionViewBinder();

    /**
     * Handles only app:ds_target on DynamicScreenOfferPremiumPassActionView.
     */
    private static final ViewAttributeBinder offerPremiumPassActionViewBinder = new OfferPremiumPassActionViewBinder();

    /**
     * Handles only app:ds_target on DynamicScreenOnBoardingCompleteActionView.
     */
    private static final ViewAttributeBinder onBoardingCompleteActionViewBinder = new OnBoardingCompleteActionViewBinder();

    /**
     * Handles app:ds_openUrlActionUrl and app:ds_target on DynamicScreenOpenUrlActionView.
     */
    private static final ViewAttributeBinder openUrlActionViewBinder = new OpenUrlActionViewBinder();

    /**
     * An instance of ReadVideoActionBinder, the same class as readVideoActionBinder below; the two
     * are listed separately in BINDERS.
     */
    private static final ViewAttributeBinder playActionViewBinder = new ReadVideoActionBinder();

    private static final ViewAttributeBinder previousStepActionBinder = new PreviousStepActionBinder();

    private static final ViewAttributeBinder readVideoActionBinder = new ReadVideoActionBinder();

    private static final ViewAttributeBinder registerActionBinder = new RegisterActionBinder();

    private static final ViewAttributeBinder registerAppleActionBinder = new RegisterAppleActionBinder();

    private static final ViewAttributeBinder requestPermissionActionViewBinder = new RequestPermissionActionViewBinder();

    /**
     * Another ForgetPasswordActionViewBinder, distinct from forgetPasswordActionViewBinder.
     */
    private static final ViewAttributeBinder resetPasswordActionViewBinder = new ForgetPasswordActionViewBinder();

    /**
     * Another BuyActionViewHandler, distinct from buyActionViewHandler.
     */
    private static final ViewAttributeBinder restorePurchaseActionViewBinder = new BuyActionViewHandler();

    /**
     * Another FadeOnScrollActionViewBinder, distinct from fadeOnScrollActionViewBinder.
     */
    private static final ViewAttributeBinder scrollActionViewBinder = new FadeOnScrollActionViewBinder();

    private static final ViewAttributeBinder videoReaderLoopingHandler = new VideoReaderLoopingHandler();

    private static final ViewAttributeBinder showActionViewAttrAdapter = new ShowActionViewAttrAdapter();

    private static final ViewAttributeBinder showHideOnConditionsAttrAdapter = new ShowHideOnConditionsAttrAdapter();

    private static final ViewAttributeBinder showPasswordActionViewHandler = new ShowPasswordActionViewHandler();

    private static final ViewAttributeBinder surveyChoiceActionViewHandler = new SurveyChoiceActionViewHandler();

    private static final ViewAttributeBinder surveySeekBarActionViewHandler = new SurveySeekBarActionViewHandler();

    private static final ViewAttributeBinder embeddedUiHostViewHandler = new EmbeddedUiHostViewHandler();

    private static final ViewAttributeBinder templateRuleTextActionAttributeHandler = new TemplateRuleTextActionAttributeHandler();

    private static final ViewAttributeBinder booleanFilterValueViewHandler = new BooleanFilterValueViewHandler();

    private static final ViewAttributeBinder cardViewAttributeHandler = new CardViewAttributeHandler();

    /**
     * The field name differs from its class, TextViewAttributeBinder.
     */
    private static final ViewAttributeBinder androidTextViewAttributeBinder = new TextViewAttributeBinder();

    private static final ViewAttributeBinder imageViewAttributeBinder = new ImageViewAttributeBinder();

    /**
     * ImageViewBinder, a different class from the ImageViewAttributeBinder held in the field
     * above.
     */
    private static final ViewAttributeBinder appcompatImageViewBinder = new ImageViewBinder();

    private static final ViewAttributeBinder buttonAttributeBinder = new ButtonAttributeBinder();

    private static final ViewAttributeBinder viewGroupAttributeHandler = new ViewGroupAttributeHandler();

    private static final ViewAttributeBinder relativeLayoutAttributeHandler = new RelativeLayoutAttributeHandler();

    private static final ViewAttributeBinder viewAttributeHandler = new ViewAttributeHandler();

    private static final ViewAttributeBinder ignoredAttributeHandler = new IgnoredAttributeHandler();

    /**
     * Declared after all the fields because static initializers run in textual order; if it were
     * moved above them, the array would capture null entries. Every field above appears exactly
     * once, in the order written here. A caller walking the list reaches the general view handlers
     * before the custom view and action binders.
     */
    public static List<ViewAttributeBinder> BINDERS = ValueUtils.listOf(new ViewAttributeBinder[]{
                    viewAttributeHandler,
                    cardViewAttributeHandler,
                    androidTextViewAttributeBinder,
                    imageViewAttributeBinder,
                    appcompatImageViewBinder,
                    buttonAttributeBinder,
                    viewGroupAttributeHandler,
                    relativeLayoutAttributeHandler,
                    ignoredAttributeHandler,
                    videoReaderAttributeHandler,
                    cornerFrameLayoutAttributeHandler,
                    cornerLinearLayoutAttributeHandler,
                    cornerTextViewAttributeHandler,
                    cornerViewAttributeHandler,
                    gradientLinearViewBinder,
                    horizontalMultiPageStepIndicatorViewBinder,
                    loginGoogleButtonBinder,
                    metadataViewBinder,
                    bounceFrameLayoutHandler,
                    surveySelectedPositionTextViewHandler,
                    adsRewardActionViewAttrAdapter,
                    buyActionViewHandler,
                    clickActionViewHandler,
                    closeActionViewHandler,
                    completionVideoActionAttributeHandler,
                    dismissActionViewBinder,
                    drawableSetActionViewBinder,
                    fadeOnScrollActionViewBinder,
                    forgetPasswordActionViewBinder,
                    goToLastStepActionViewBinder,
                    hideActionViewBinder,
                    hidePasswordActionViewBinder,
                    imageSetActionViewBinder,
                    injectBillingTextActionViewBinder,
                    injectTextActionViewBinder,
                    inputImageImportActionBinder,
                    inputImagePreviewActionBinder,
                    injectInputTextActionViewBinder,
                    inputTextActionBinder,
                    loginActionBinder,
                    loginAppleActionBinder,
                    loginFacebookActionViewBinder,
                    loginGoogleActionViewBinder,
                    navigateActionViewBinder,
                    nextStepActionViewBinder,
                    offerPremiumPassActionViewBinder,
                    onBoardingCompleteActionViewBinder,
                    openUrlActionViewBinder,
                    playActionViewBinder,
                    previousStepActionBinder,
                    readVideoActionBinder,
                    registerActionBinder,
                    registerAppleActionBinder,
                    requestPermissionActionViewBinder,
                    resetPasswordActionViewBinder,
                    restorePurchaseActionViewBinder,
                    scrollActionViewBinder,
                    videoReaderLoopingHandler,
                    showActionViewAttrAdapter,
                    showHideOnConditionsAttrAdapter,
                    showPasswordActionViewHandler,
                    surveyChoiceActionViewHandler,
                    surveySeekBarActionViewHandler,
                    embeddedUiHostViewHandler,
                    templateRuleTextActionAttributeHandler,
                    booleanFilterValueViewHandler});

}
