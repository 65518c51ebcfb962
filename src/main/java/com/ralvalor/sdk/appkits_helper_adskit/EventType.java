/*
 * Maps each event kind to the fixed server key string sent for it. The constructor sets the key
 * once per constant, and getServerKey reads it back.
 */
package com.ralvalor.sdk.appkits_helper_adskit;

enum EventType {
    /**
     * Constant names and server keys differ, for example UserConsentPopUpClickYes maps to
     * gdpr_popup_click_ok_v2. Look events up by getServerKey, not by name().
     */
    AdSdkInterstitialSkipped("adsdk_interstitial_skipped_v2"),
    AdSdkRewardedVideoDisplayTimeout("adsdk_rewarded_video_display_timeout_v2"),
    AdSdkAppOpenSkipped("adsdk_app_open_skipped_v2"),

    AdMediationRequested("admediation_requested_v2"),
    AdMediationTryToDisplay("admediation_try_to_display_v2"),
    AdILRDImpressionData("adilrd_impression_data_v2"),

    UserConsentPopUpDisplay("gdpr_popup_display_v2"),
    UserConsentPopUpClickYes("gdpr_popup_click_ok_v2"),
    UserConsentPopUpClickNo("gdpr_popup_click_no_thanks_v2"),
    UserConsentPopUpSkippedAlreadyValidated("gdpr_popup_skip_already_validate_v2"),
    UserConsentPopUpSkippedByMediation("gdpr_popup_skip_by_mediation_v2");

    private final String serverKey;

    EventType(String serverKey) {
        this.serverKey = serverKey;
    }

    public String getServerKey() {
        return serverKey;
    }
}
