package com.priraren.swipewipe;

public final class R {
  private R() {}

  public static final class array {
    public static int com_google_firebase_crashlytics_build_ids_arch = 2130903042;

    public static int com_google_firebase_crashlytics_build_ids_build_id = 2130903043;

    public static int com_google_firebase_crashlytics_build_ids_lib = 2130903044;

    private array() {}
  }

  public static final class color {
    public static int app_background = 2131099685;

    public static int black = 2131099712;

    public static int purple_200 = 2131100452;

    public static int purple_500 = 2131100453;

    public static int purple_700 = 2131100454;

    public static int teal_200 = 2131100467;

    public static int teal_700 = 2131100468;

    public static int white = 2131100488;

    private color() {}
  }

  public static final class drawable {
    public static int gradient_flame = 2131231140;

    public static int ic_launcher_background = 2131231190;

    public static int ic_launcher_foreground = 2131231191;

    public static int ic_notification = 2131231201;

    public static int ic_notification_small = 2131231202;

    public static int instagram = 2131231221;

    public static int splashbackground = 2131231475;

    public static int stats_icon = 2131231476;

    private drawable() {}
  }

  public static final class font {
    public static int fugazone_regular = 2131296256;

    private font() {}
  }

  public static final class id {
    public static int native_ad_advertiser_text = 2131362548;

    public static int native_ad_body = 2131362549;

    public static int native_ad_cta = 2131362550;

    public static int native_ad_media_view = 2131362551;

    public static int native_ad_options = 2131362552;

    public static int native_ad_title = 2131362553;

    public static int native_icon_view = 2131362558;

    private id() {}
  }

  public static final class layout {
    public static int native_ad = 2131558631;

    private layout() {}
  }

  public static final class mipmap {
    public static int ic_launcher = 2131755008;

    public static int ic_launcher_foreground = 2131755009;

    public static int ic_launcher_round = 2131755010;

    private mipmap() {}
  }

  public static final class string {
    public static int app_name = 2131951699;

    public static int com_google_firebase_crashlytics_mapping_file_id = 2131951739;

    public static int default_web_client_id = 2131951819;

    public static int facebook_app_id = 2131951933;

    public static int facebook_client_token = 2131951934;

    public static int gcm_defaultSenderId = 2131951938;

    public static int google_api_key = 2131951939;

    public static int google_app_id = 2131951940;

    public static int google_crash_reporting_api_key = 2131951941;

    public static int google_storage_bucket = 2131951942;

    public static int project_id = 2131952120;

    public static int title_activity_review = 2131952158;

    public static int title_activity_stats = 2131952159;

    public static int title_activity_success = 2131952160;

    private string() {}
  }

  public static final class style {
    public static int SplashTheme = 2132017662;

    public static int Theme_Swipewipe = 2132017893;

    private style() {}
  }

  public static final class xml {
    public static int backup_rules = 2132148226;

    public static int data_extraction_rules = 2132148228;

    public static int texture_view = 2132148232;

    private xml() {}
  }
}
