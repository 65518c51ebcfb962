package com.ralvalor.sdk.adskit;

public final class R {

    private R() {

    }

    public static final class attr {

        private attr() {

        }

        public static int ads_kit_banner_gravity_vertical = 0x7f030031;

    }

    public static final class color {

        private color() {

        }

        public static int mwm_adskit_consent_bg = 0x7f060310;

        public static int mwm_adskit_consent_content = 0x7f060311;

        public static int mwm_adskit_consent_content_text = 0x7f060312;

        public static int mwm_adskit_consent_decline_btn_text = 0x7f060313;

        public static int mwm_adskit_consent_top_image_bg = 0x7f060314;

        public static int mwm_adskit_consent_validate_btn_bg_normal = 0x7f060315;

        public static int mwm_adskit_consent_validate_btn_bg_selected = 0x7f060316;

        public static int mwm_adskit_consent_validate_btn_text = 0x7f060317;

    }

    public static final class dimen {

        private dimen() {

        }

        public static int mwm_adskit_consent_content_corner_radius = 0x7f070345;

        public static int mwm_adskit_consent_content_height = 0x7f070346;

        public static int mwm_adskit_consent_content_horizontal_margin = 0x7f070347;

        public static int mwm_adskit_consent_content_margin_top = 0x7f070348;

        public static int mwm_adskit_consent_content_title_margin_top = 0x7f070349;

        public static int mwm_adskit_consent_content_width = 0x7f07034a;

        public static int mwm_adskit_consent_decline_description = 0x7f07034b;

        public static int mwm_adskit_consent_icon_size = 0x7f07034c;

        public static int mwm_adskit_consent_title = 0x7f07034d;

        public static int mwm_adskit_consent_validate_btn_corner_radius = 0x7f07034e;

        public static int mwm_adskit_consent_validate_btn_height = 0x7f07034f;

        public static int mwm_adskit_consent_validate_btn_margin_top = 0x7f070350;

        public static int mwm_adskit_consent_validate_btn_width = 0x7f070351;

    }

    public static final class drawable {

        private drawable() {

        }

        public static int ic_mopub_close_button = 0x7f0801db;

        public static int ic_mopub_skip_button = 0x7f0801dc;

        public static int mwm_adskit_consent_content_bg = 0x7f0802dd;

        public static int mwm_adskit_consent_top_image_src = 0x7f0802de;

        public static int mwm_adskit_consent_validate_btn_bg = 0x7f0802df;

        public static int mwm_adskit_consent_validate_btn_bg_normal = 0x7f0802e0;

        public static int mwm_adskit_consent_validate_btn_bg_selected = 0x7f0802e1;

    }

    public static final class id {

        private id() {

        }

        public static int mwm_adskit_consent_decline = 0x7f0a02f1;

        public static int mwm_adskit_consent_description = 0x7f0a02f2;

        public static int mwm_adskit_consent_validate = 0x7f0a02f3;

    }

    public static final class layout {

        private layout() {

        }

        public static int activity_consent = 0x7f0d001c;

        public static int activity_loading_rewarded_video = 0x7f0d001f;

    }

    public static final class string {

        private string() {

        }

        public static int app_name = 0x7f130053;

        public static int com_nativeads_sponsored_by = 0x7f130095;

        public static int mwm_adskit_consent_decline = 0x7f1301da;

        public static int mwm_adskit_consent_decline_description = 0x7f1301db;

        public static int mwm_adskit_consent_title = 0x7f1301dc;

        public static int mwm_adskit_consent_validate = 0x7f1301dd;

        public static int mwm_adskit_rewarded_video_error = 0x7f1301de;

    }

    public static final class style {

        private style() {

        }

        public static int AdsKitFullscreenTheme = 0x7f140000;

        public static int MWM_AdsKit_Theme_Transparent = 0x7f140167;

    }

    public static final class styleable {

        private styleable() {

        }

        public static int BannerContainer_ads_kit_banner_gravity_vertical = 0x00000000;

        public static int[] BannerContainer = new int[] {
            0x7f030031
        };

    }
}
