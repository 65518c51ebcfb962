package com.ralvalor.android.sdk.dynamic_screen;

public final class R {
    private R() {
    }

    public static final class attr {
        public static int ds_bounceFrameLayoutBounceRepetition = 2130969040;

        public static int ds_bounceFrameLayoutGrowDurationMillis = 2130969041;

        public static int ds_bounceFrameLayoutOffsetDurationMillis = 2130969042;

        public static int ds_bounceFrameLayoutScalePercent1 = 2130969043;

        public static int ds_bounceFrameLayoutScalePercent2 = 2130969044;

        public static int ds_buyActionConsumeDirectly = 2130969045;

        public static int ds_buyActionSku = 2130969046;

        public static int ds_clickActionEventPayload = 2130969047;

        public static int ds_cornerFrameLayoutAll = 2130969048;

        public static int ds_cornerFrameLayoutBackgroundColor = 2130969049;

        public static int ds_cornerFrameLayoutBottomLeft = 2130969050;

        public static int ds_cornerFrameLayoutBottomRight = 2130969051;

        public static int ds_cornerFrameLayoutStrokeColor = 2130969052;

        public static int ds_cornerFrameLayoutStrokeWidth = 2130969053;

        public static int ds_cornerFrameLayoutTopLeft = 2130969054;

        public static int ds_cornerFrameLayoutTopRight = 2130969055;

        public static int ds_cornerLinearLayoutAll = 2130969056;

        public static int ds_cornerLinearLayoutBackgroundColor = 2130969057;

        public static int ds_cornerLinearLayoutBottomLeft = 2130969058;

        public static int ds_cornerLinearLayoutBottomRight = 2130969059;

        public static int ds_cornerLinearLayoutStrokeColor = 2130969060;

        public static int ds_cornerLinearLayoutStrokeWidth = 2130969061;

        public static int ds_cornerLinearLayoutTopLeft = 2130969062;

        public static int ds_cornerLinearLayoutTopRight = 2130969063;

        public static int ds_cornerTextViewAll = 2130969064;

        public static int ds_cornerTextViewBackgroundColor = 2130969065;

        public static int ds_cornerTextViewBottomLeft = 2130969066;

        public static int ds_cornerTextViewBottomRight = 2130969067;

        public static int ds_cornerTextViewStrokeColor = 2130969068;

        public static int ds_cornerTextViewStrokeWidth = 2130969069;

        public static int ds_cornerTextViewTopLeft = 2130969070;

        public static int ds_cornerTextViewTopRight = 2130969071;

        public static int ds_cornerViewAll = 2130969072;

        public static int ds_cornerViewBackgroundColor = 2130969073;

        public static int ds_cornerViewBottomLeft = 2130969074;

        public static int ds_cornerViewBottomRight = 2130969075;

        public static int ds_cornerViewStrokeColor = 2130969076;

        public static int ds_cornerViewStrokeWidth = 2130969077;

        public static int ds_cornerViewTopLeft = 2130969078;

        public static int ds_cornerViewTopRight = 2130969079;

        public static int ds_delayMs = 2130969080;

        public static int ds_drawableSetBackground = 2130969081;

        public static int ds_drawableSetBackgroundHdpiUrl = 2130969082;

        public static int ds_drawableSetBackgroundMdpiUrl = 2130969083;

        public static int ds_drawableSetBackgroundUrl = 2130969084;

        public static int ds_drawableSetBackgroundXhdpiUrl = 2130969085;

        public static int ds_drawableSetBackgroundXxhdpiUrl = 2130969086;

        public static int ds_drawableSetBackgroundXxxhdpiUrl = 2130969087;

        public static int ds_drawableSetForeground = 2130969088;

        public static int ds_drawableSetForegroundHdpiUrl = 2130969089;

        public static int ds_drawableSetForegroundMdpiUrl = 2130969090;

        public static int ds_drawableSetForegroundUrl = 2130969091;

        public static int ds_drawableSetForegroundXhdpiUrl = 2130969092;

        public static int ds_drawableSetForegroundXxhdpiUrl = 2130969093;

        public static int ds_drawableSetForegroundXxxhdpiUrl = 2130969094;

        public static int ds_drawableSetSrc = 2130969095;

        public static int ds_drawableSetSrcHdpiUrl = 2130969096;

        public static int ds_drawableSetSrcMdpiUrl = 2130969097;

        public static int ds_drawableSetSrcUrl = 2130969098;

        public static int ds_drawableSetSrcXhdpiUrl = 2130969099;

        public static int ds_drawableSetSrcXxhdpiUrl = 2130969100;

        public static int ds_drawableSetSrcXxxhdpiUrl = 2130969101;

        public static int ds_embedded_ui_host_navigation_targets = 2130969102;

        public static int ds_embedded_ui_host_skus = 2130969103;

        public static int ds_embedded_ui_host_view_class_path = 2130969104;

        public static int ds_embedded_ui_host_view_id = 2130969105;

        public static int ds_fadeInDurationInMilli = 2130969106;

        public static int ds_foregroundImageViewForeground = 2130969107;

        public static int ds_forgetPasswordActionEmail = 2130969108;

        public static int ds_goToLastStepEventPayload = 2130969109;

        public static int ds_gradientLinearViewEndColor = 2130969110;

        public static int ds_gradientLinearViewOrientation = 2130969111;

        public static int ds_gradientLinearViewStartColor = 2130969112;

        public static int ds_hideVisibility = 2130969113;

        public static int ds_horizontalMultiPageContainerStepIndicatorViewCentered = 2130969114;

        public static int ds_horizontalMultiPageContainerStepIndicatorViewFillColor = 2130969115;

        public static int ds_horizontalMultiPageContainerStepIndicatorViewPageColor = 2130969116;

        public static int ds_horizontalMultiPageContainerStepIndicatorViewRadius = 2130969117;

        public static int ds_horizontalMultiPageContainerStepIndicatorViewSnap = 2130969118;

        public static int ds_horizontalMultiPageContainerStepIndicatorViewStrokeColor = 2130969119;

        public static int ds_horizontalMultiPageContainerStepIndicatorViewStrokeWidth = 2130969120;

        public static int ds_imageSetBackground = 2130969121;

        public static int ds_imageSetBackgroundHdpiUrl = 2130969122;

        public static int ds_imageSetBackgroundMdpiUrl = 2130969123;

        public static int ds_imageSetBackgroundUrl = 2130969124;

        public static int ds_imageSetBackgroundXhdpiUrl = 2130969125;

        public static int ds_imageSetBackgroundXxhdpiUrl = 2130969126;

        public static int ds_imageSetBackgroundXxxhdpiUrl = 2130969127;

        public static int ds_imageSetForeground = 2130969128;

        public static int ds_imageSetForegroundHdpiUrl = 2130969129;

        public static int ds_imageSetForegroundMdpiUrl = 2130969130;

        public static int ds_imageSetForegroundUrl = 2130969131;

        public static int ds_imageSetForegroundXhdpiUrl = 2130969132;

        public static int ds_imageSetForegroundXxhdpiUrl = 2130969133;

        public static int ds_imageSetForegroundXxxhdpiUrl = 2130969134;

        public static int ds_imageSetSrc = 2130969135;

        public static int ds_imageSetSrcHdpiUrl = 2130969136;

        public static int ds_imageSetSrcMdpiUrl = 2130969137;

        public static int ds_imageSetSrcUrl = 2130969138;

        public static int ds_imageSetSrcXhdpiUrl = 2130969139;

        public static int ds_imageSetSrcXxhdpiUrl = 2130969140;

        public static int ds_imageSetSrcXxxhdpiUrl = 2130969141;

        public static int ds_imageSetVideoPlaceholderSrc = 2130969142;

        public static int ds_imageSetVideoPlaceholderSrcHdpiUrl = 2130969143;

        public static int ds_imageSetVideoPlaceholderSrcMdpiUrl = 2130969144;

        public static int ds_imageSetVideoPlaceholderSrcUrl = 2130969145;

        public static int ds_imageSetVideoPlaceholderSrcXhdpiUrl = 2130969146;

        public static int ds_imageSetVideoPlaceholderSrcXxhdpiUrl = 2130969147;

        public static int ds_imageSetVideoPlaceholderSrcXxxhdpiUrl = 2130969148;

        public static int ds_injectBillingTextDefaultPriceWithCurrency = 2130969149;

        public static int ds_injectBillingTextDefaultSubscriptionDuration = 2130969150;

        public static int ds_injectBillingTextDefaultSubscriptionFreeTrialPeriod = 2130969151;

        public static int ds_injectBillingTextSku = 2130969152;

        public static int ds_injectTextDisableHtmlParsing = 2130969153;

        public static int ds_injectTextString = 2130969154;

        public static int ds_inputImageImportId = 2130969155;

        public static int ds_inputImageImportMaxHeightPixel = 2130969156;

        public static int ds_inputImageImportMaxWidthPixel = 2130969157;

        public static int ds_inputTextId = 2130969158;

        public static int ds_inputTextMaxError = 2130969159;

        public static int ds_inputTextMaxLength = 2130969160;

        public static int ds_inputTextMinError = 2130969161;

        public static int ds_inputTextMinLength = 2130969162;

        public static int ds_key = 2130969163;

        public static int ds_loginActionEmail = 2130969164;

        public static int ds_loginActionPassword = 2130969165;

        public static int ds_loginGoogleText = 2130969166;

        public static int ds_metadataHighlightViews = 2130969167;

        public static int ds_navigateActionNavigationTarget = 2130969168;

        public static int ds_navigateActionScreenName = 2130969169;

        public static int ds_nextActionEventPayload = 2130969170;

        public static int ds_nextPageAnimationDurationMs = 2130969171;

        public static int ds_openUrlActionUrl = 2130969172;

        public static int ds_permissionExecuteNextActionsCondition = 2130969173;

        public static int ds_permissionNames = 2130969174;

        public static int ds_placeholder_background = 2130969175;

        public static int ds_placeholder_cornerFrameLayoutBackgroundColor = 2130969176;

        public static int ds_placeholder_cornerFrameLayoutStrokeColor = 2130969177;

        public static int ds_placeholder_cornerLinearLayoutBackgroundColor = 2130969178;

        public static int ds_placeholder_cornerLinearLayoutStrokeColor = 2130969179;

        public static int ds_placeholder_cornerTextViewBackgroundColor = 2130969180;

        public static int ds_placeholder_cornerTextViewStrokeColor = 2130969181;

        public static int ds_placeholder_cornerViewBackgroundColor = 2130969182;

        public static int ds_placeholder_cornerViewStrokeColor = 2130969183;

        public static int ds_placeholder_textColor = 2130969184;

        public static int ds_placeholder_tint = 2130969185;

        public static int ds_registerActionEmail = 2130969186;

        public static int ds_registerActionPassword = 2130969187;

        public static int ds_registerWithoutPasswordActionEmail = 2130969188;

        public static int ds_setVideoReaderLooping = 2130969189;

        public static int ds_showHideOnConditionsInputImageIds = 2130969190;

        public static int ds_showHideOnConditionsInputTextIds = 2130969191;

        public static int ds_showHideOnConditionsSurveyMultiChoiceJsonMap = 2130969192;

        public static int ds_showHideOnConditionsSurveySingleChoiceJsonMap = 2130969193;

        public static int ds_surveyChoiceActionOnTarget = 2130969194;

        public static int ds_surveyChoiceAnswerId = 2130969195;

        public static int ds_surveyChoiceAnswerType = 2130969196;

        public static int ds_surveyChoiceDefault = 2130969197;

        public static int ds_surveyChoiceQuestionId = 2130969198;

        public static int ds_surveySeekBarQuestionId = 2130969199;

        public static int ds_surveySelectedPositionAnswerId = 2130969200;

        public static int ds_surveySelectedPositionQuestionId = 2130969201;

        public static int ds_survey_question_id = 2130969202;

        public static int ds_target = 2130969203;

        public static int ds_templateRuleTextLengthMax = 2130969204;

        public static int ds_templateRuleTextLengthMin = 2130969205;

        public static int ds_termsAcceptanceCheckbox = 2130969206;

        public static int ds_termsAcceptanceCheckboxInverse = 2130969207;

        public static int ds_value = 2130969208;

        public static int ds_videoReaderLooping = 2130969209;

        public static int ds_videoReaderRatioHeight = 2130969210;

        public static int ds_videoReaderRatioReference = 2130969211;

        public static int ds_videoReaderRatioWidth = 2130969212;

        public static int ds_videoReaderRatioWidthReference = 2130969213;

        public static int ds_videoReaderRequestAudioFocus = 2130969214;

        public static int ds_videoReaderSrcId = 2130969215;

        public static int ds_videoReaderSrcPlaceholder = 2130969216;

        public static int ds_videoReaderSrcUri = 2130969217;

        private attr() {
        }
    }

    public static final class color {
        public static int ds_facebook_color = 2131099801;

        public static int dynamic_screen_horizontal_multi_page_container_step_indicator_fill_color = 2131099803;

        public static int dynamic_screen_horizontal_multi_page_container_step_indicator_page_color = 2131099804;

        public static int dynamic_screen_horizontal_multi_page_container_step_indicator_stroke_color = 2131099805;

        public static int dynamic_screen_on_boarding_button_background_selected = 2131099806;

        public static int dynamic_screen_on_boarding_button_background_unselected = 2131099807;

        public static int dynamic_screen_page_container_activity_loader = 2131099808;

        public static int dynamic_screen_page_container_horizontal_multi_pages_button_background_selected = 2131099809;

        public static int dynamic_screen_page_container_horizontal_multi_pages_button_background_unselected = 2131099810;

        public static int dynamic_screen_page_container_horizontal_multi_pages_step_indicator_fill_color = 2131099811;

        public static int dynamic_screen_page_container_horizontal_multi_pages_step_indicator_page_color = 2131099812;

        public static int dynamic_screen_page_container_horizontal_multi_pages_step_indicator_stroke_color = 2131099813;

        private color() {
        }
    }

    public static final class dimen {
        public static int dynamic_screen_horizontal_multi_page_container_step_indicator_radius = 2131165390;

        public static int dynamic_screen_horizontal_multi_page_container_step_indicator_stroke_width = 2131165391;

        public static int dynamic_screen_page_container_horizontal_multi_pages_step_indicator_radius = 2131165392;

        public static int dynamic_screen_page_container_horizontal_multi_pages_step_indicator_stroke_width = 2131165393;

        public static int view_login_icon_horizontal_margin = 2131166065;

        public static int view_login_icon_size = 2131166066;

        public static int view_login_icon_vertical_margin = 2131166067;

        private dimen() {
        }
    }

    public static final class drawable {
        public static int ds_ic_apple_logo_black = 2131231039;

        public static int ds_ic_facebook_logo_color = 2131231040;

        public static int ds_ic_google_logo_color = 2131231041;

        public static int dynamic_screen_button_round_background = 2131231042;

        public static int dynamic_screen_button_round_background_selected = 2131231043;

        public static int dynamic_screen_button_round_background_unselected = 2131231044;

        public static int googleg_standard_color_18 = 2131231139;

        private drawable() {
        }
    }

    public static final class id {
        public static int activity_dynamic_screen_on_boarding_background = 2131361864;

        public static int activity_dynamic_screen_on_boarding_foreground = 2131361865;

        public static int activity_dynamic_screen_on_boarding_loader = 2131361866;

        public static int activity_dynamic_screen_on_boarding_loader_progress_bar = 2131361867;

        public static int activity_dynamic_screen_on_boarding_static_description_container = 2131361868;

        public static int activity_dynamic_screen_on_boarding_view_pager = 2131361869;

        public static int activity_dynamic_screen_web_web_view = 2131361870;

        public static int bottom_left_to_top_right = 2131361971;

        public static int bottom_right_to_top_left = 2131361972;

        public static int bottom_top = 2131361973;

        public static int ds_back_button_id = 2131362078;

        public static int ds_metadata_id = 2131362079;

        public static int ds_page_container_horizontal_multi_pages_view_background_page = 2131362080;

        public static int ds_page_container_horizontal_multi_pages_view_foreground_page = 2131362081;

        public static int ds_page_container_horizontal_multi_pages_view_loader = 2131362082;

        public static int ds_page_container_horizontal_multi_pages_view_loader_container = 2131362083;

        public static int ds_page_container_horizontal_multi_pages_view_static_pages_container = 2131362084;

        public static int ds_page_container_horizontal_multi_pages_view_view_pager = 2131362085;

        public static int ds_page_container_single_page_view_container = 2131362086;

        public static int ds_page_container_single_page_view_loader = 2131362087;

        public static int ds_page_container_single_page_view_loader_container = 2131362088;

        public static int ds_step_indicator_id = 2131362089;

        public static int dynamic_screen_page_container_activity_default_loader_custom_ui_loader = 2131362090;

        public static int dynamic_screen_page_container_activity_default_loader_custom_ui_loader_container = 2131362091;

        public static int dynamic_screen_page_container_activity_default_retry_custom_ui_retry = 2131362092;

        public static int dynamic_screen_page_container_activity_default_retry_custom_ui_retry_container = 2131362093;

        public static int dynamic_screen_page_container_activity_loader_custom_ui_container = 2131362094;

        public static int dynamic_screen_page_container_activity_page_container_view = 2131362095;

        public static int dynamic_screen_page_container_activity_retry_custom_ui_container = 2131362096;

        public static int gone = 2131362186;

        public static int invisible = 2131362266;

        public static int left_right = 2131362279;

        public static int max_parent_width_parent_height = 2131362316;

        public static int min_parent_width_parent_height = 2131362507;

        public static int parent_height = 2131362599;

        public static int parent_width = 2131362601;

        public static int right_left = 2131362633;

        public static int survey_choice_action_on_target_nothing = 2131362723;

        public static int survey_choice_action_on_target_toggle_selected = 2131362724;

        public static int survey_choice_answer_add = 2131362725;

        public static int survey_choice_answer_remove = 2131362726;

        public static int survey_choice_answer_set = 2131362727;

        public static int survey_choice_answer_toggle = 2131362728;

        public static int top_bottom = 2131362770;

        public static int top_left_to_bottom_right = 2131362771;

        public static int top_right_to_bottom_left = 2131362772;

        public static int val_always = 2131362788;

        public static int val_any = 2131362789;

        public static int val_false = 2131362790;

        public static int val_permission_denied = 2131362791;

        public static int val_permission_granted = 2131362792;

        public static int val_true = 2131362793;

        public static int view_dynamic_screen_login_google_button_text = 2131362797;

        public static int view_dynamic_screen_video_reader_placeholder = 2131362798;

        public static int view_dynamic_screen_video_reader_video = 2131362799;

        private id() {
        }
    }

    public static final class integer {
        public static int dynamic_screen_horizontal_multi_page_container_step_indicator_orientation = 2131427338;

        public static int dynamic_screen_page_container_horizontal_multi_pages_step_indicator_orientation = 2131427339;

        private integer() {
        }
    }

    public static final class layout {
        public static int activity_dynamic_screen_on_boarding = 2131558429;

        public static int activity_dynamic_screen_web = 2131558430;

        public static int debug_indicator_view = 2131558455;

        public static int ds_page_container_horizontal_multi_pages_view = 2131558471;

        public static int ds_page_container_single_page_view = 2131558472;

        public static int dynamic_screen_page_container_activity = 2131558473;

        public static int dynamic_screen_page_container_activity_default_loader_custom_ui = 2131558474;

        public static int dynamic_screen_page_container_activity_default_retry_custom_ui = 2131558475;

        public static int view_dynamic_screen_login_apple_button = 2131558669;

        public static int view_dynamic_screen_login_facebook_button = 2131558670;

        public static int view_dynamic_screen_login_google_button = 2131558671;

        public static int view_dynamic_screen_video_reader = 2131558672;

        private layout() {
        }
    }

    public static final class string {
        public static int ds_apple_logo_content_description = 2131951823;

        public static int ds_apple_sign_in = 2131951824;

        public static int ds_click_action_payload_display_login_from_register = 2131951825;

        public static int ds_click_action_payload_display_register_from_login = 2131951826;

        public static int ds_facebook_logo_content_description = 2131951827;

        public static int ds_facebook_sign_in = 2131951828;

        public static int ds_google_logo_content_description = 2131951829;

        public static int ds_google_sign_in = 2131951830;

        public static int ds_user_is_account_registered = 2131951831;

        public static int ds_user_is_account_validated = 2131951832;

        public static int ds_user_is_eligible_for_intro_offer = 2131951833;

        public static int ds_user_is_premium = 2131951834;

        public static int ds_view_subscription_description_tos_default = 2131951835;

        public static int dynamic_screen_density = 2131951853;

        public static int dynamic_screen_page_container_activity_default_loader_custom_ui_retry = 2131951868;

        public static int dynamic_screen_page_container_activity_default_loader_custom_ui_subtitle = 2131951869;

        public static int dynamic_screen_page_container_activity_default_loader_custom_ui_title = 2131951870;

        public static int dynamic_screen_smallest_width = 2131951871;

        private string() {
        }
    }

    public static final class style {
        public static int Theme_AppCompat_Light_NoActionBar_DynamicScreen = 2132017809;

        public static int Theme_AppCompat_Light_NoActionBar_DynamicScreen_Transparent = 2132017810;

        private style() {
        }
    }

    public static final class styleable {
        public static int[] DynamicScreenAdsRewardActionView;

        public static int[] DynamicScreenBooleanFilterValueView;

        public static int[] DynamicScreenBounceFrameLayout;

        public static int[] DynamicScreenBuyActionView;

        public static int[] DynamicScreenClickActionView;

        public static int[] DynamicScreenCloseActionView;

        public static int[] DynamicScreenCompletionVideoActionView;

        public static int[] DynamicScreenCornerFrameLayout;

        public static int[] DynamicScreenCornerLinearLayout;

        public static int[] DynamicScreenCornerTextView;

        public static int[] DynamicScreenCornerView;

        public static int[] DynamicScreenDelayedActionView;

        public static int[] DynamicScreenDrawableSetActionView;

        public static int[] DynamicScreenEmbeddedUiHostView;

        public static int[] DynamicScreenFadeOnScrollActionView;

        public static int[] DynamicScreenForegroundImageView;

        public static int[] DynamicScreenForgetPasswordActionView;

        public static int[] DynamicScreenGoToLastStepActionView;

        public static int[] DynamicScreenGradientLinearView;

        public static int[] DynamicScreenHideActionView;

        public static int[] DynamicScreenHidePasswordActionView;

        public static int[] DynamicScreenHorizontalMultiPageContainerStepIndicatorView;

        public static int DynamicScreenHorizontalMultiPageContainerStepIndicatorView_android_background = 0x00000001;

        public static int DynamicScreenHorizontalMultiPageContainerStepIndicatorView_android_orientation = 0x00000000;

        public static int DynamicScreenHorizontalMultiPageContainerStepIndicatorView_ds_horizontalMultiPageContainerStepIndicatorViewCentered = 0x00000002;

        public static int DynamicScreenHorizontalMultiPageContainerStepIndicatorView_ds_horizontalMultiPageContainerStepIndicatorViewFillColor = 0x00000003;

        public static int DynamicScreenHorizontalMultiPageContainerStepIndicatorView_ds_horizontalMultiPageContainerStepIndicatorViewPageColor = 0x00000004;

        public static int DynamicScreenHorizontalMultiPageContainerStepIndicatorView_ds_horizontalMultiPageContainerStepIndicatorViewRadius = 0x00000005;

        public static int DynamicScreenHorizontalMultiPageContainerStepIndicatorView_ds_horizontalMultiPageContainerStepIndicatorViewSnap = 0x00000006;

        public static int DynamicScreenHorizontalMultiPageContainerStepIndicatorView_ds_horizontalMultiPageContainerStepIndicatorViewStrokeColor = 0x00000007;

        public static int DynamicScreenHorizontalMultiPageContainerStepIndicatorView_ds_horizontalMultiPageContainerStepIndicatorViewStrokeWidth = 0x00000008;

        public static int[] DynamicScreenImageSetActionView;

        public static int[] DynamicScreenInjectBillingTextActionView;

        public static int[] DynamicScreenInjectInputTextActionView;

        public static int[] DynamicScreenInjectTextActionView;

        public static int[] DynamicScreenInputImageImportActionView;

        public static int[] DynamicScreenInputImagePreviewActionView;

        public static int[] DynamicScreenInputTextActionView;

        public static int[] DynamicScreenLoginActionView;

        public static int[] DynamicScreenLoginAppleActionView;

        public static int[] DynamicScreenLoginFacebookActionView;

        public static int[] DynamicScreenLoginGoogleActionView;

        public static int[] DynamicScreenLoginGoogleButton;

        public static int[] DynamicScreenMetadataView;

        public static int[] DynamicScreenNavigateActionView;

        public static int[] DynamicScreenNextStepActionView;

        public static int[] DynamicScreenOfferPremiumPassActionView;

        public static int[] DynamicScreenOnBoardingCompleteActionView;

        public static int[] DynamicScreenOpenUrlActionView;

        public static int[] DynamicScreenPermissionActionView;

        public static int[] DynamicScreenPreviousStepActionView;

        public static int[] DynamicScreenReadVideoActionView;

        public static int[] DynamicScreenRegisterActionView;

        public static int[] DynamicScreenRegisterAppleActionView;

        public static int[] DynamicScreenRegisterFacebookActionView;

        public static int[] DynamicScreenRegisterGoogleActionView;

        public static int[] DynamicScreenRegisterWithoutPasswordActionView;

        public static int[] DynamicScreenReturnToAppActionView;

        public static int[] DynamicScreenSetVideoReaderLoopingActionView;

        public static int[] DynamicScreenShowActionView;

        public static int[] DynamicScreenShowHideOnConditionsActionView;

        public static int[] DynamicScreenShowPasswordActionView;

        public static int[] DynamicScreenSurveyChoiceActionView;

        public static int[] DynamicScreenSurveySeekBarActionView;

        public static int[] DynamicScreenSurveySelectedPositionTextView;

        public static int[] DynamicScreenTemplateRuleTextActionView;

        public static int[] DynamicScreenVideoReaderView;

        public static int[] View;

        public static int View_android_focusable = 0x00000001;

        public static int View_android_theme = 0x00000000;

        public static int View_ds_placeholder_background = 0x00000002;

        public static int View_ds_placeholder_cornerFrameLayoutBackgroundColor = 0x00000003;

        public static int View_ds_placeholder_cornerFrameLayoutStrokeColor = 0x00000004;

        public static int View_ds_placeholder_cornerLinearLayoutBackgroundColor = 0x00000005;

        public static int View_ds_placeholder_cornerLinearLayoutStrokeColor = 0x00000006;

        public static int View_ds_placeholder_cornerTextViewBackgroundColor = 0x00000007;

        public static int View_ds_placeholder_cornerTextViewStrokeColor = 0x00000008;

        public static int View_ds_placeholder_cornerViewBackgroundColor = 0x00000009;

        public static int View_ds_placeholder_cornerViewStrokeColor = 0x0000000a;

        public static int View_ds_placeholder_textColor = 0x0000000b;

        public static int View_ds_placeholder_tint = 0x0000000c;

        public static int View_paddingEnd = 0x0000000d;

        public static int View_paddingStart = 0x0000000e;

        public static int View_theme = 0x0000000f;

        public static int DynamicScreenAdsRewardActionView_ds_target = 0x00000000;

        public static int DynamicScreenBooleanFilterValueView_ds_key = 0x00000000;

        public static int DynamicScreenBooleanFilterValueView_ds_value = 0x00000001;

        public static int DynamicScreenBounceFrameLayout_ds_bounceFrameLayoutBounceRepetition = 0x00000000;

        public static int DynamicScreenBounceFrameLayout_ds_bounceFrameLayoutGrowDurationMillis = 0x00000001;

        public static int DynamicScreenBounceFrameLayout_ds_bounceFrameLayoutOffsetDurationMillis = 0x00000002;

        public static int DynamicScreenBounceFrameLayout_ds_bounceFrameLayoutScalePercent1 = 0x00000003;

        public static int DynamicScreenBounceFrameLayout_ds_bounceFrameLayoutScalePercent2 = 0x00000004;

        public static int DynamicScreenBuyActionView_ds_buyActionConsumeDirectly = 0x00000000;

        public static int DynamicScreenBuyActionView_ds_buyActionSku = 0x00000001;

        public static int DynamicScreenBuyActionView_ds_target = 0x00000002;

        public static int DynamicScreenClickActionView_ds_clickActionEventPayload = 0x00000000;

        public static int DynamicScreenClickActionView_ds_target = 0x00000001;

        public static int DynamicScreenCloseActionView_ds_target = 0x00000000;

        public static int DynamicScreenCompletionVideoActionView_ds_target = 0x00000000;

        public static int DynamicScreenCornerFrameLayout_ds_cornerFrameLayoutAll = 0x00000000;

        public static int DynamicScreenCornerFrameLayout_ds_cornerFrameLayoutBackgroundColor = 0x00000001;

        public static int DynamicScreenCornerFrameLayout_ds_cornerFrameLayoutBottomLeft = 0x00000002;

        public static int DynamicScreenCornerFrameLayout_ds_cornerFrameLayoutBottomRight = 0x00000003;

        public static int DynamicScreenCornerFrameLayout_ds_cornerFrameLayoutStrokeColor = 0x00000004;

        public static int DynamicScreenCornerFrameLayout_ds_cornerFrameLayoutStrokeWidth = 0x00000005;

        public static int DynamicScreenCornerFrameLayout_ds_cornerFrameLayoutTopLeft = 0x00000006;

        public static int DynamicScreenCornerFrameLayout_ds_cornerFrameLayoutTopRight = 0x00000007;

        public static int DynamicScreenCornerLinearLayout_ds_cornerLinearLayoutAll = 0x00000000;

        public static int DynamicScreenCornerLinearLayout_ds_cornerLinearLayoutBackgroundColor = 0x00000001;

        public static int DynamicScreenCornerLinearLayout_ds_cornerLinearLayoutBottomLeft = 0x00000002;

        public static int DynamicScreenCornerLinearLayout_ds_cornerLinearLayoutBottomRight = 0x00000003;

        public static int DynamicScreenCornerLinearLayout_ds_cornerLinearLayoutStrokeColor = 0x00000004;

        public static int DynamicScreenCornerLinearLayout_ds_cornerLinearLayoutStrokeWidth = 0x00000005;

        public static int DynamicScreenCornerLinearLayout_ds_cornerLinearLayoutTopLeft = 0x00000006;

        public static int DynamicScreenCornerLinearLayout_ds_cornerLinearLayoutTopRight = 0x00000007;

        public static int DynamicScreenCornerTextView_ds_cornerTextViewAll = 0x00000000;

        public static int DynamicScreenCornerTextView_ds_cornerTextViewBackgroundColor = 0x00000001;

        public static int DynamicScreenCornerTextView_ds_cornerTextViewBottomLeft = 0x00000002;

        public static int DynamicScreenCornerTextView_ds_cornerTextViewBottomRight = 0x00000003;

        public static int DynamicScreenCornerTextView_ds_cornerTextViewStrokeColor = 0x00000004;

        public static int DynamicScreenCornerTextView_ds_cornerTextViewStrokeWidth = 0x00000005;

        public static int DynamicScreenCornerTextView_ds_cornerTextViewTopLeft = 0x00000006;

        public static int DynamicScreenCornerTextView_ds_cornerTextViewTopRight = 0x00000007;

        public static int DynamicScreenCornerView_ds_cornerViewAll = 0x00000000;

        public static int DynamicScreenCornerView_ds_cornerViewBackgroundColor = 0x00000001;

        public static int DynamicScreenCornerView_ds_cornerViewBottomLeft = 0x00000002;

        public static int DynamicScreenCornerView_ds_cornerViewBottomRight = 0x00000003;

        public static int DynamicScreenCornerView_ds_cornerViewStrokeColor = 0x00000004;

        public static int DynamicScreenCornerView_ds_cornerViewStrokeWidth = 0x00000005;

        public static int DynamicScreenCornerView_ds_cornerViewTopLeft = 0x00000006;

        public static int DynamicScreenCornerView_ds_cornerViewTopRight = 0x00000007;

        public static int DynamicScreenDelayedActionView_ds_delayMs = 0x00000000;

        public static int DynamicScreenDelayedActionView_ds_target = 0x00000001;

        public static int DynamicScreenDrawableSetActionView_ds_drawableSetBackground = 0x00000000;

        public static int DynamicScreenDrawableSetActionView_ds_drawableSetBackgroundHdpiUrl = 0x00000001;

        public static int DynamicScreenDrawableSetActionView_ds_drawableSetBackgroundMdpiUrl = 0x00000002;

        public static int DynamicScreenDrawableSetActionView_ds_drawableSetBackgroundUrl = 0x00000003;

        public static int DynamicScreenDrawableSetActionView_ds_drawableSetBackgroundXhdpiUrl = 0x00000004;

        public static int DynamicScreenDrawableSetActionView_ds_drawableSetBackgroundXxhdpiUrl = 0x00000005;

        public static int DynamicScreenDrawableSetActionView_ds_drawableSetBackgroundXxxhdpiUrl = 0x00000006;

        public static int DynamicScreenDrawableSetActionView_ds_drawableSetForeground = 0x00000007;

        public static int DynamicScreenDrawableSetActionView_ds_drawableSetForegroundHdpiUrl = 0x00000008;

        public static int DynamicScreenDrawableSetActionView_ds_drawableSetForegroundMdpiUrl = 0x00000009;

        public static int DynamicScreenDrawableSetActionView_ds_drawableSetForegroundUrl = 0x0000000a;

        public static int DynamicScreenDrawableSetActionView_ds_drawableSetForegroundXhdpiUrl = 0x0000000b;

        public static int DynamicScreenDrawableSetActionView_ds_drawableSetForegroundXxhdpiUrl = 0x0000000c;

        public static int DynamicScreenDrawableSetActionView_ds_drawableSetForegroundXxxhdpiUrl = 0x0000000d;

        public static int DynamicScreenDrawableSetActionView_ds_drawableSetSrc = 0x0000000e;

        public static int DynamicScreenDrawableSetActionView_ds_drawableSetSrcHdpiUrl = 0x0000000f;

        public static int DynamicScreenDrawableSetActionView_ds_drawableSetSrcMdpiUrl = 0x00000010;

        public static int DynamicScreenDrawableSetActionView_ds_drawableSetSrcUrl = 0x00000011;

        public static int DynamicScreenDrawableSetActionView_ds_drawableSetSrcXhdpiUrl = 0x00000012;

        public static int DynamicScreenDrawableSetActionView_ds_drawableSetSrcXxhdpiUrl = 0x00000013;

        public static int DynamicScreenDrawableSetActionView_ds_drawableSetSrcXxxhdpiUrl = 0x00000014;

        public static int DynamicScreenDrawableSetActionView_ds_target = 0x00000015;

        public static int DynamicScreenEmbeddedUiHostView_ds_embedded_ui_host_navigation_targets = 0x00000000;

        public static int DynamicScreenEmbeddedUiHostView_ds_embedded_ui_host_skus = 0x00000001;

        public static int DynamicScreenEmbeddedUiHostView_ds_embedded_ui_host_view_class_path = 0x00000002;

        public static int DynamicScreenEmbeddedUiHostView_ds_embedded_ui_host_view_id = 0x00000003;

        public static int DynamicScreenFadeOnScrollActionView_ds_target = 0x00000000;

        public static int DynamicScreenForegroundImageView_ds_foregroundImageViewForeground = 0x00000000;

        public static int DynamicScreenForgetPasswordActionView_ds_forgetPasswordActionEmail = 0x00000000;

        public static int DynamicScreenForgetPasswordActionView_ds_target = 0x00000001;

        public static int DynamicScreenGoToLastStepActionView_ds_goToLastStepEventPayload = 0x00000000;

        public static int DynamicScreenGoToLastStepActionView_ds_target = 0x00000001;

        public static int DynamicScreenGradientLinearView_ds_gradientLinearViewEndColor = 0x00000000;

        public static int DynamicScreenGradientLinearView_ds_gradientLinearViewOrientation = 0x00000001;

        public static int DynamicScreenGradientLinearView_ds_gradientLinearViewStartColor = 0x00000002;

        public static int DynamicScreenHideActionView_ds_hideVisibility = 0x00000000;

        public static int DynamicScreenHideActionView_ds_target = 0x00000001;

        public static int DynamicScreenHidePasswordActionView_ds_target = 0x00000000;

        public static int DynamicScreenImageSetActionView_ds_imageSetBackground = 0x00000000;

        public static int DynamicScreenImageSetActionView_ds_imageSetBackgroundHdpiUrl = 0x00000001;

        public static int DynamicScreenImageSetActionView_ds_imageSetBackgroundMdpiUrl = 0x00000002;

        public static int DynamicScreenImageSetActionView_ds_imageSetBackgroundUrl = 0x00000003;

        public static int DynamicScreenImageSetActionView_ds_imageSetBackgroundXhdpiUrl = 0x00000004;

        public static int DynamicScreenImageSetActionView_ds_imageSetBackgroundXxhdpiUrl = 0x00000005;

        public static int DynamicScreenImageSetActionView_ds_imageSetBackgroundXxxhdpiUrl = 0x00000006;

        public static int DynamicScreenImageSetActionView_ds_imageSetForeground = 0x00000007;

        public static int DynamicScreenImageSetActionView_ds_imageSetForegroundHdpiUrl = 0x00000008;

        public static int DynamicScreenImageSetActionView_ds_imageSetForegroundMdpiUrl = 0x00000009;

        public static int DynamicScreenImageSetActionView_ds_imageSetForegroundUrl = 0x0000000a;

        public static int DynamicScreenImageSetActionView_ds_imageSetForegroundXhdpiUrl = 0x0000000b;

        public static int DynamicScreenImageSetActionView_ds_imageSetForegroundXxhdpiUrl = 0x0000000c;

        public static int DynamicScreenImageSetActionView_ds_imageSetForegroundXxxhdpiUrl = 0x0000000d;

        public static int DynamicScreenImageSetActionView_ds_imageSetSrc = 0x0000000e;

        public static int DynamicScreenImageSetActionView_ds_imageSetSrcHdpiUrl = 0x0000000f;

        public static int DynamicScreenImageSetActionView_ds_imageSetSrcMdpiUrl = 0x00000010;

        public static int DynamicScreenImageSetActionView_ds_imageSetSrcUrl = 0x00000011;

        public static int DynamicScreenImageSetActionView_ds_imageSetSrcXhdpiUrl = 0x00000012;

        public static int DynamicScreenImageSetActionView_ds_imageSetSrcXxhdpiUrl = 0x00000013;

        public static int DynamicScreenImageSetActionView_ds_imageSetSrcXxxhdpiUrl = 0x00000014;

        public static int DynamicScreenImageSetActionView_ds_imageSetVideoPlaceholderSrc = 0x00000015;

        public static int DynamicScreenImageSetActionView_ds_imageSetVideoPlaceholderSrcHdpiUrl = 0x00000016;

        public static int DynamicScreenImageSetActionView_ds_imageSetVideoPlaceholderSrcMdpiUrl = 0x00000017;

        public static int DynamicScreenImageSetActionView_ds_imageSetVideoPlaceholderSrcUrl = 0x00000018;

        public static int DynamicScreenImageSetActionView_ds_imageSetVideoPlaceholderSrcXhdpiUrl = 0x00000019;

        public static int DynamicScreenImageSetActionView_ds_imageSetVideoPlaceholderSrcXxhdpiUrl = 0x0000001a;

        public static int DynamicScreenImageSetActionView_ds_imageSetVideoPlaceholderSrcXxxhdpiUrl = 0x0000001b;

        public static int DynamicScreenImageSetActionView_ds_target = 0x0000001c;

        public static int DynamicScreenInjectBillingTextActionView_ds_injectBillingTextDefaultPriceWithCurrency = 0x00000000;

        public static int DynamicScreenInjectBillingTextActionView_ds_injectBillingTextDefaultSubscriptionDuration = 0x00000001;

        public static int DynamicScreenInjectBillingTextActionView_ds_injectBillingTextDefaultSubscriptionFreeTrialPeriod = 0x00000002;

        public static int DynamicScreenInjectBillingTextActionView_ds_injectBillingTextSku = 0x00000003;

        public static int DynamicScreenInjectBillingTextActionView_ds_target = 0x00000004;

        public static int DynamicScreenInjectInputTextActionView_ds_target = 0x00000000;

        public static int DynamicScreenInjectTextActionView_ds_injectTextDisableHtmlParsing = 0x00000000;

        public static int DynamicScreenInjectTextActionView_ds_injectTextString = 0x00000001;

        public static int DynamicScreenInjectTextActionView_ds_target = 0x00000002;

        public static int DynamicScreenInputImageImportActionView_ds_inputImageImportId = 0x00000000;

        public static int DynamicScreenInputImageImportActionView_ds_inputImageImportMaxHeightPixel = 0x00000001;

        public static int DynamicScreenInputImageImportActionView_ds_inputImageImportMaxWidthPixel = 0x00000002;

        public static int DynamicScreenInputImageImportActionView_ds_target = 0x00000003;

        public static int DynamicScreenInputImagePreviewActionView_ds_inputImageImportId = 0x00000000;

        public static int DynamicScreenInputImagePreviewActionView_ds_target = 0x00000001;

        public static int DynamicScreenInputTextActionView_ds_inputTextId = 0x00000000;

        public static int DynamicScreenInputTextActionView_ds_inputTextMaxError = 0x00000001;

        public static int DynamicScreenInputTextActionView_ds_inputTextMaxLength = 0x00000002;

        public static int DynamicScreenInputTextActionView_ds_inputTextMinError = 0x00000003;

        public static int DynamicScreenInputTextActionView_ds_inputTextMinLength = 0x00000004;

        public static int DynamicScreenInputTextActionView_ds_target = 0x00000005;

        public static int DynamicScreenLoginActionView_ds_loginActionEmail = 0x00000000;

        public static int DynamicScreenLoginActionView_ds_loginActionPassword = 0x00000001;

        public static int DynamicScreenLoginActionView_ds_target = 0x00000002;

        public static int DynamicScreenLoginAppleActionView_ds_target = 0x00000000;

        public static int DynamicScreenLoginFacebookActionView_ds_target = 0x00000000;

        public static int DynamicScreenLoginGoogleActionView_ds_target = 0x00000000;

        public static int DynamicScreenLoginGoogleButton_ds_loginGoogleText = 0x00000000;

        public static int DynamicScreenMetadataView_ds_metadataHighlightViews = 0x00000000;

        public static int DynamicScreenNavigateActionView_ds_navigateActionNavigationTarget = 0x00000000;

        public static int DynamicScreenNavigateActionView_ds_navigateActionScreenName = 0x00000001;

        public static int DynamicScreenNavigateActionView_ds_target = 0x00000002;

        public static int DynamicScreenNextStepActionView_ds_nextActionEventPayload = 0x00000000;

        public static int DynamicScreenNextStepActionView_ds_nextPageAnimationDurationMs = 0x00000001;

        public static int DynamicScreenNextStepActionView_ds_survey_question_id = 0x00000002;

        public static int DynamicScreenNextStepActionView_ds_target = 0x00000003;

        public static int DynamicScreenOfferPremiumPassActionView_ds_target = 0x00000000;

        public static int DynamicScreenOnBoardingCompleteActionView_ds_target = 0x00000000;

        public static int DynamicScreenOpenUrlActionView_ds_openUrlActionUrl = 0x00000000;

        public static int DynamicScreenOpenUrlActionView_ds_target = 0x00000001;

        public static int DynamicScreenPermissionActionView_ds_permissionExecuteNextActionsCondition = 0x00000000;

        public static int DynamicScreenPermissionActionView_ds_permissionNames = 0x00000001;

        public static int DynamicScreenPermissionActionView_ds_target = 0x00000002;

        public static int DynamicScreenPreviousStepActionView_ds_target = 0x00000000;

        public static int DynamicScreenReadVideoActionView_ds_target = 0x00000000;

        public static int DynamicScreenRegisterActionView_ds_registerActionEmail = 0x00000000;

        public static int DynamicScreenRegisterActionView_ds_registerActionPassword = 0x00000001;

        public static int DynamicScreenRegisterActionView_ds_target = 0x00000002;

        public static int DynamicScreenRegisterActionView_ds_termsAcceptanceCheckbox = 0x00000003;

        public static int DynamicScreenRegisterActionView_ds_termsAcceptanceCheckboxInverse = 0x00000004;

        public static int DynamicScreenRegisterAppleActionView_ds_target = 0x00000000;

        public static int DynamicScreenRegisterAppleActionView_ds_termsAcceptanceCheckbox = 0x00000001;

        public static int DynamicScreenRegisterAppleActionView_ds_termsAcceptanceCheckboxInverse = 0x00000002;

        public static int DynamicScreenRegisterFacebookActionView_ds_target = 0x00000000;

        public static int DynamicScreenRegisterFacebookActionView_ds_termsAcceptanceCheckbox = 0x00000001;

        public static int DynamicScreenRegisterFacebookActionView_ds_termsAcceptanceCheckboxInverse = 0x00000002;

        public static int DynamicScreenRegisterGoogleActionView_ds_target = 0x00000000;

        public static int DynamicScreenRegisterGoogleActionView_ds_termsAcceptanceCheckbox = 0x00000001;

        public static int DynamicScreenRegisterGoogleActionView_ds_termsAcceptanceCheckboxInverse = 0x00000002;

        public static int DynamicScreenRegisterWithoutPasswordActionView_ds_registerWithoutPasswordActionEmail = 0x00000000;

        public static int DynamicScreenRegisterWithoutPasswordActionView_ds_target = 0x00000001;

        public static int DynamicScreenRegisterWithoutPasswordActionView_ds_termsAcceptanceCheckbox = 0x00000002;

        public static int DynamicScreenRegisterWithoutPasswordActionView_ds_termsAcceptanceCheckboxInverse = 0x00000003;

        public static int DynamicScreenReturnToAppActionView_ds_target = 0x00000000;

        public static int DynamicScreenSetVideoReaderLoopingActionView_ds_setVideoReaderLooping = 0x00000000;

        public static int DynamicScreenSetVideoReaderLoopingActionView_ds_target = 0x00000001;

        public static int DynamicScreenShowActionView_ds_fadeInDurationInMilli = 0x00000000;

        public static int DynamicScreenShowActionView_ds_target = 0x00000001;

        public static int DynamicScreenShowHideOnConditionsActionView_ds_showHideOnConditionsInputImageIds = 0x00000000;

        public static int DynamicScreenShowHideOnConditionsActionView_ds_showHideOnConditionsInputTextIds = 0x00000001;

        public static int DynamicScreenShowHideOnConditionsActionView_ds_showHideOnConditionsSurveyMultiChoiceJsonMap = 0x00000002;

        public static int DynamicScreenShowHideOnConditionsActionView_ds_showHideOnConditionsSurveySingleChoiceJsonMap = 0x00000003;

        public static int DynamicScreenShowHideOnConditionsActionView_ds_target = 0x00000004;

        public static int DynamicScreenShowPasswordActionView_ds_target = 0x00000000;

        public static int DynamicScreenSurveyChoiceActionView_ds_surveyChoiceActionOnTarget = 0x00000000;

        public static int DynamicScreenSurveyChoiceActionView_ds_surveyChoiceAnswerId = 0x00000001;

        public static int DynamicScreenSurveyChoiceActionView_ds_surveyChoiceAnswerType = 0x00000002;

        public static int DynamicScreenSurveyChoiceActionView_ds_surveyChoiceDefault = 0x00000003;

        public static int DynamicScreenSurveyChoiceActionView_ds_surveyChoiceQuestionId = 0x00000004;

        public static int DynamicScreenSurveyChoiceActionView_ds_target = 0x00000005;

        public static int DynamicScreenSurveySeekBarActionView_ds_surveySeekBarQuestionId = 0x00000000;

        public static int DynamicScreenSurveySeekBarActionView_ds_target = 0x00000001;

        public static int DynamicScreenSurveySelectedPositionTextView_ds_surveySelectedPositionAnswerId = 0x00000000;

        public static int DynamicScreenSurveySelectedPositionTextView_ds_surveySelectedPositionQuestionId = 0x00000001;

        public static int DynamicScreenTemplateRuleTextActionView_ds_target = 0x00000000;

        public static int DynamicScreenTemplateRuleTextActionView_ds_templateRuleTextLengthMax = 0x00000001;

        public static int DynamicScreenTemplateRuleTextActionView_ds_templateRuleTextLengthMin = 0x00000002;

        public static int DynamicScreenVideoReaderView_ds_videoReaderLooping = 0x00000000;

        public static int DynamicScreenVideoReaderView_ds_videoReaderRatioHeight = 0x00000001;

        public static int DynamicScreenVideoReaderView_ds_videoReaderRatioReference = 0x00000002;

        public static int DynamicScreenVideoReaderView_ds_videoReaderRatioWidth = 0x00000003;

        public static int DynamicScreenVideoReaderView_ds_videoReaderRatioWidthReference = 0x00000004;

        public static int DynamicScreenVideoReaderView_ds_videoReaderRequestAudioFocus = 0x00000005;

        public static int DynamicScreenVideoReaderView_ds_videoReaderSrcId = 0x00000006;

        public static int DynamicScreenVideoReaderView_ds_videoReaderSrcPlaceholder = 0x00000007;

        public static int DynamicScreenVideoReaderView_ds_videoReaderSrcUri = 0x00000008;

        static {
            DynamicScreenAdsRewardActionView = new int[] {
                R.attr.ds_target
            };
            DynamicScreenBooleanFilterValueView = new int[] {
                R.attr.ds_key, R.attr.ds_value
            };
            DynamicScreenBounceFrameLayout = new int[] {
                R.attr.ds_bounceFrameLayoutBounceRepetition, R.attr.ds_bounceFrameLayoutGrowDurationMillis, R.attr.ds_bounceFrameLayoutOffsetDurationMillis, R.attr.ds_bounceFrameLayoutScalePercent1, R.attr.ds_bounceFrameLayoutScalePercent2
            };
            DynamicScreenBuyActionView = new int[] {
                R.attr.ds_buyActionConsumeDirectly, R.attr.ds_buyActionSku, R.attr.ds_target
            };
            DynamicScreenClickActionView = new int[] {
                R.attr.ds_clickActionEventPayload, R.attr.ds_target
            };
            DynamicScreenCloseActionView = new int[] {
                R.attr.ds_target
            };
            DynamicScreenCompletionVideoActionView = new int[] {
                R.attr.ds_target
            };
            DynamicScreenCornerFrameLayout = new int[] {
                R.attr.ds_cornerFrameLayoutAll, R.attr.ds_cornerFrameLayoutBackgroundColor, R.attr.ds_cornerFrameLayoutBottomLeft, R.attr.ds_cornerFrameLayoutBottomRight, R.attr.ds_cornerFrameLayoutStrokeColor, R.attr.ds_cornerFrameLayoutStrokeWidth, R.attr.ds_cornerFrameLayoutTopLeft, R.attr.ds_cornerFrameLayoutTopRight
            };
            DynamicScreenCornerLinearLayout = new int[] {
                R.attr.ds_cornerLinearLayoutAll, R.attr.ds_cornerLinearLayoutBackgroundColor, R.attr.ds_cornerLinearLayoutBottomLeft, R.attr.ds_cornerLinearLayoutBottomRight, R.attr.ds_cornerLinearLayoutStrokeColor, R.attr.ds_cornerLinearLayoutStrokeWidth, R.attr.ds_cornerLinearLayoutTopLeft, R.attr.ds_cornerLinearLayoutTopRight
            };
            DynamicScreenCornerTextView = new int[] {
                R.attr.ds_cornerTextViewAll, R.attr.ds_cornerTextViewBackgroundColor, R.attr.ds_cornerTextViewBottomLeft, R.attr.ds_cornerTextViewBottomRight, R.attr.ds_cornerTextViewStrokeColor, R.attr.ds_cornerTextViewStrokeWidth, R.attr.ds_cornerTextViewTopLeft, R.attr.ds_cornerTextViewTopRight
            };
            DynamicScreenCornerView = new int[] {
                R.attr.ds_cornerViewAll, R.attr.ds_cornerViewBackgroundColor, R.attr.ds_cornerViewBottomLeft, R.attr.ds_cornerViewBottomRight, R.attr.ds_cornerViewStrokeColor, R.attr.ds_cornerViewStrokeWidth, R.attr.ds_cornerViewTopLeft, R.attr.ds_cornerViewTopRight
            };
            DynamicScreenDelayedActionView = new int[] {
                R.attr.ds_delayMs, R.attr.ds_target
            };
            DynamicScreenDrawableSetActionView = new int[] {
                R.attr.ds_drawableSetBackground, R.attr.ds_drawableSetBackgroundHdpiUrl, R.attr.ds_drawableSetBackgroundMdpiUrl, R.attr.ds_drawableSetBackgroundUrl, R.attr.ds_drawableSetBackgroundXhdpiUrl, R.attr.ds_drawableSetBackgroundXxhdpiUrl, R.attr.ds_drawableSetBackgroundXxxhdpiUrl, R.attr.ds_drawableSetForeground, R.attr.ds_drawableSetForegroundHdpiUrl, R.attr.ds_drawableSetForegroundMdpiUrl, R.attr.ds_drawableSetForegroundUrl, R.attr.ds_drawableSetForegroundXhdpiUrl, R.attr.ds_drawableSetForegroundXxhdpiUrl, R.attr.ds_drawableSetForegroundXxxhdpiUrl, R.attr.ds_drawableSetSrc, R.attr.ds_drawableSetSrcHdpiUrl, R.attr.ds_drawableSetSrcMdpiUrl, R.attr.ds_drawableSetSrcUrl, R.attr.ds_drawableSetSrcXhdpiUrl, R.attr.ds_drawableSetSrcXxhdpiUrl, R.attr.ds_drawableSetSrcXxxhdpiUrl, R.attr.ds_target
            };
            DynamicScreenEmbeddedUiHostView = new int[] {
                R.attr.ds_embedded_ui_host_navigation_targets, R.attr.ds_embedded_ui_host_skus, R.attr.ds_embedded_ui_host_view_class_path, R.attr.ds_embedded_ui_host_view_id
            };
            DynamicScreenFadeOnScrollActionView = new int[] {
                R.attr.ds_target
            };
            DynamicScreenForegroundImageView = new int[] {
                R.attr.ds_foregroundImageViewForeground
            };
            DynamicScreenForgetPasswordActionView = new int[] {
                R.attr.ds_forgetPasswordActionEmail, R.attr.ds_target
            };
            DynamicScreenGoToLastStepActionView = new int[] {
                R.attr.ds_goToLastStepEventPayload, R.attr.ds_target
            };
            DynamicScreenGradientLinearView = new int[] {
                R.attr.ds_gradientLinearViewEndColor, R.attr.ds_gradientLinearViewOrientation, R.attr.ds_gradientLinearViewStartColor
            };
            DynamicScreenHideActionView = new int[] {
                R.attr.ds_hideVisibility, R.attr.ds_target
            };
            DynamicScreenHidePasswordActionView = new int[] {
                R.attr.ds_target
            };
            DynamicScreenHorizontalMultiPageContainerStepIndicatorView = new int[] {
                android.R.attr.orientation, android.R.attr.background, R.attr.ds_horizontalMultiPageContainerStepIndicatorViewCentered, R.attr.ds_horizontalMultiPageContainerStepIndicatorViewFillColor, R.attr.ds_horizontalMultiPageContainerStepIndicatorViewPageColor, R.attr.ds_horizontalMultiPageContainerStepIndicatorViewRadius, R.attr.ds_horizontalMultiPageContainerStepIndicatorViewSnap, R.attr.ds_horizontalMultiPageContainerStepIndicatorViewStrokeColor, R.attr.ds_horizontalMultiPageContainerStepIndicatorViewStrokeWidth
            };
            DynamicScreenImageSetActionView = new int[] {
                R.attr.ds_imageSetBackground, R.attr.ds_imageSetBackgroundHdpiUrl, R.attr.ds_imageSetBackgroundMdpiUrl, R.attr.ds_imageSetBackgroundUrl, R.attr.ds_imageSetBackgroundXhdpiUrl, R.attr.ds_imageSetBackgroundXxhdpiUrl, R.attr.ds_imageSetBackgroundXxxhdpiUrl, R.attr.ds_imageSetForeground, R.attr.ds_imageSetForegroundHdpiUrl, R.attr.ds_imageSetForegroundMdpiUrl, R.attr.ds_imageSetForegroundUrl, R.attr.ds_imageSetForegroundXhdpiUrl, R.attr.ds_imageSetForegroundXxhdpiUrl, R.attr.ds_imageSetForegroundXxxhdpiUrl, R.attr.ds_imageSetSrc, R.attr.ds_imageSetSrcHdpiUrl, R.attr.ds_imageSetSrcMdpiUrl, R.attr.ds_imageSetSrcUrl, R.attr.ds_imageSetSrcXhdpiUrl, R.attr.ds_imageSetSrcXxhdpiUrl, R.attr.ds_imageSetSrcXxxhdpiUrl, R.attr.ds_imageSetVideoPlaceholderSrc, R.attr.ds_imageSetVideoPlaceholderSrcHdpiUrl, R.attr.ds_imageSetVideoPlaceholderSrcMdpiUrl, R.attr.ds_imageSetVideoPlaceholderSrcUrl, R.attr.ds_imageSetVideoPlaceholderSrcXhdpiUrl, R.attr.ds_imageSetVideoPlaceholderSrcXxhdpiUrl, R.attr.ds_imageSetVideoPlaceholderSrcXxxhdpiUrl, R.attr.ds_target
            };
            DynamicScreenInjectBillingTextActionView = new int[] {
                R.attr.ds_injectBillingTextDefaultPriceWithCurrency, R.attr.ds_injectBillingTextDefaultSubscriptionDuration, R.attr.ds_injectBillingTextDefaultSubscriptionFreeTrialPeriod, R.attr.ds_injectBillingTextSku, R.attr.ds_target
            };
            DynamicScreenInjectInputTextActionView = new int[] {
                R.attr.ds_target
            };
            DynamicScreenInjectTextActionView = new int[] {
                R.attr.ds_injectTextDisableHtmlParsing, R.attr.ds_injectTextString, R.attr.ds_target
            };
            DynamicScreenInputImageImportActionView = new int[] {
                R.attr.ds_inputImageImportId, R.attr.ds_inputImageImportMaxHeightPixel, R.attr.ds_inputImageImportMaxWidthPixel, R.attr.ds_target
            };
            DynamicScreenInputImagePreviewActionView = new int[] {
                R.attr.ds_inputImageImportId, R.attr.ds_target
            };
            DynamicScreenInputTextActionView = new int[] {
                R.attr.ds_inputTextId, R.attr.ds_inputTextMaxError, R.attr.ds_inputTextMaxLength, R.attr.ds_inputTextMinError, R.attr.ds_inputTextMinLength, R.attr.ds_target
            };
            DynamicScreenLoginActionView = new int[] {
                R.attr.ds_loginActionEmail, R.attr.ds_loginActionPassword, R.attr.ds_target
            };
            DynamicScreenLoginAppleActionView = new int[] {
                R.attr.ds_target
            };
            DynamicScreenLoginFacebookActionView = new int[] {
                R.attr.ds_target
            };
            DynamicScreenLoginGoogleActionView = new int[] {
                R.attr.ds_target
            };
            DynamicScreenLoginGoogleButton = new int[] {
                R.attr.ds_loginGoogleText
            };
            DynamicScreenMetadataView = new int[] {
                R.attr.ds_metadataHighlightViews
            };
            DynamicScreenNavigateActionView = new int[] {
                R.attr.ds_navigateActionNavigationTarget, R.attr.ds_navigateActionScreenName, R.attr.ds_target
            };
            DynamicScreenNextStepActionView = new int[] {
                R.attr.ds_nextActionEventPayload, R.attr.ds_nextPageAnimationDurationMs, R.attr.ds_survey_question_id, R.attr.ds_target
            };
            DynamicScreenOfferPremiumPassActionView = new int[] {
                R.attr.ds_target
            };
            DynamicScreenOnBoardingCompleteActionView = new int[] {
                R.attr.ds_target
            };
            DynamicScreenOpenUrlActionView = new int[] {
                R.attr.ds_openUrlActionUrl, R.attr.ds_target
            };
            DynamicScreenPermissionActionView = new int[] {
                R.attr.ds_permissionExecuteNextActionsCondition, R.attr.ds_permissionNames, R.attr.ds_target
            };
            DynamicScreenPreviousStepActionView = new int[] {
                R.attr.ds_target
            };
            DynamicScreenReadVideoActionView = new int[] {
                R.attr.ds_target
            };
            DynamicScreenRegisterActionView = new int[] {
                R.attr.ds_registerActionEmail, R.attr.ds_registerActionPassword, R.attr.ds_target, R.attr.ds_termsAcceptanceCheckbox, R.attr.ds_termsAcceptanceCheckboxInverse
            };
            DynamicScreenRegisterAppleActionView = new int[] {
                R.attr.ds_target, R.attr.ds_termsAcceptanceCheckbox, R.attr.ds_termsAcceptanceCheckboxInverse
            };
            DynamicScreenRegisterFacebookActionView = new int[] {
                R.attr.ds_target, R.attr.ds_termsAcceptanceCheckbox, R.attr.ds_termsAcceptanceCheckboxInverse
            };
            DynamicScreenRegisterGoogleActionView = new int[] {
                R.attr.ds_target, R.attr.ds_termsAcceptanceCheckbox, R.attr.ds_termsAcceptanceCheckboxInverse
            };
            DynamicScreenRegisterWithoutPasswordActionView = new int[] {
                R.attr.ds_registerWithoutPasswordActionEmail, R.attr.ds_target, R.attr.ds_termsAcceptanceCheckbox, R.attr.ds_termsAcceptanceCheckboxInverse
            };
            DynamicScreenReturnToAppActionView = new int[] {
                R.attr.ds_target
            };
            DynamicScreenSetVideoReaderLoopingActionView = new int[] {
                R.attr.ds_setVideoReaderLooping, R.attr.ds_target
            };
            DynamicScreenShowActionView = new int[] {
                R.attr.ds_fadeInDurationInMilli, R.attr.ds_target
            };
            DynamicScreenShowHideOnConditionsActionView = new int[] {
                R.attr.ds_showHideOnConditionsInputImageIds, R.attr.ds_showHideOnConditionsInputTextIds, R.attr.ds_showHideOnConditionsSurveyMultiChoiceJsonMap, R.attr.ds_showHideOnConditionsSurveySingleChoiceJsonMap, R.attr.ds_target
            };
            DynamicScreenShowPasswordActionView = new int[] {
                R.attr.ds_target
            };
            DynamicScreenSurveyChoiceActionView = new int[] {
                R.attr.ds_surveyChoiceActionOnTarget, R.attr.ds_surveyChoiceAnswerId, R.attr.ds_surveyChoiceAnswerType, R.attr.ds_surveyChoiceDefault, R.attr.ds_surveyChoiceQuestionId, R.attr.ds_target
            };
            DynamicScreenSurveySeekBarActionView = new int[] {
                R.attr.ds_surveySeekBarQuestionId, R.attr.ds_target
            };
            DynamicScreenSurveySelectedPositionTextView = new int[] {
                R.attr.ds_surveySelectedPositionAnswerId, R.attr.ds_surveySelectedPositionQuestionId
            };
            DynamicScreenTemplateRuleTextActionView = new int[] {
                R.attr.ds_target, R.attr.ds_templateRuleTextLengthMax, R.attr.ds_templateRuleTextLengthMin
            };
            DynamicScreenVideoReaderView = new int[] {
                R.attr.ds_videoReaderLooping, R.attr.ds_videoReaderRatioHeight, R.attr.ds_videoReaderRatioReference, R.attr.ds_videoReaderRatioWidth, R.attr.ds_videoReaderRatioWidthReference, R.attr.ds_videoReaderRequestAudioFocus, R.attr.ds_videoReaderSrcId, R.attr.ds_videoReaderSrcPlaceholder, R.attr.ds_videoReaderSrcUri
            };
            // The last three entries are attributes declared outside this library.
            View = new int[] {
                android.R.attr.theme, android.R.attr.focusable, R.attr.ds_placeholder_background, R.attr.ds_placeholder_cornerFrameLayoutBackgroundColor, R.attr.ds_placeholder_cornerFrameLayoutStrokeColor, R.attr.ds_placeholder_cornerLinearLayoutBackgroundColor, R.attr.ds_placeholder_cornerLinearLayoutStrokeColor, R.attr.ds_placeholder_cornerTextViewBackgroundColor, R.attr.ds_placeholder_cornerTextViewStrokeColor, R.attr.ds_placeholder_cornerViewBackgroundColor, R.attr.ds_placeholder_cornerViewStrokeColor, R.attr.ds_placeholder_textColor, R.attr.ds_placeholder_tint, 2130969703, 2130969706, 2130970033
            };
        }

        private styleable() {
        }
    }

    public static final class xml {
        public static int dynamic_screen_local_network_rules = 2132148229;

        private xml() {
        }
    }
}
