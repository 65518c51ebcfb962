package com.ralvalor.sdk.adskit.max;

@SuppressWarnings(value = "PMD")
public final class R {
    private R() { }

    public static final class string {
        private string() { }

        public static int mwm_adskit_consent_content = 0x7f1301d9;
    }
}
