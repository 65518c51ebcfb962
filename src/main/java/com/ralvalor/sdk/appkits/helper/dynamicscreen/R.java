package com.ralvalor.sdk.appkits.helper.dynamicscreen;

@SuppressWarnings(value = "PMD")
public final class R {
    private R() { }

    public static final class color {
        private color() { }

        public static int dynamic_screen_helper_pending_purchase_background = 0x7f06009a;
    }

    public static final class string {
        private string() { }

        public static int dynamic_screen_helper_account_request_default_error = 0x7f1300ee;
        public static int dynamic_screen_helper_account_request_default_error_code = 0x7f1300ef;
        public static int dynamic_screen_helper_forgot_password_succeeded_toast = 0x7f1300f0;
        public static int dynamic_screen_helper_login_credentials_email_not_verified_error = 0x7f1300f1;
        public static int dynamic_screen_helper_login_credentials_error = 0x7f1300f2;
        public static int dynamic_screen_helper_pending_purchase_error_message = 0x7f1300f3;
        public static int dynamic_screen_helper_register_mail_already_exist = 0x7f1300f4;
        public static int dynamic_screen_helper_register_malformed_mail = 0x7f1300f5;
        public static int dynamic_screen_helper_register_malformed_password = 0x7f1300f6;
        public static int dynamic_screen_helper_subscription_length_half_yearly = 0x7f1300f7;
        public static int dynamic_screen_helper_subscription_length_monthly = 0x7f1300f8;
        public static int dynamic_screen_helper_subscription_length_quaterly = 0x7f1300f9;
        public static int dynamic_screen_helper_subscription_length_weekly = 0x7f1300fa;
        public static int dynamic_screen_helper_subscription_length_yearly = 0x7f1300fb;
    }
}
