// Stand-in for AppLovin MAX (not served): the user's consent, kept in the app's preferences.
package com.applovin.sdk;

import android.content.Context;
import android.content.SharedPreferences;

public final class AppLovinPrivacySettings {
    private static final String KEY = "has_user_consent";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("applovin_privacy_stand_in", Context.MODE_PRIVATE);
    }

    public static void setHasUserConsent(boolean consent, Context context) {
        prefs(context).edit().putBoolean(KEY, consent).apply();
    }

    public static boolean hasUserConsent(Context context) { return prefs(context).getBoolean(KEY, false); }

    public static boolean isUserConsentSet(Context context) { return prefs(context).contains(KEY); }
}
