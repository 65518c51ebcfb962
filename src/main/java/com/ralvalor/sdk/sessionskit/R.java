package com.ralvalor.sdk.sessionskit;

public final class R {
    private R() {}

    public static final class string {
        public static int sessions_kit_screen_density;

        static {
            sessions_kit_screen_density = 2131952136;
        }

        private string() {
        }
    }
}
