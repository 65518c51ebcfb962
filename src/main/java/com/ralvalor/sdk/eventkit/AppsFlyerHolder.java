/*
 * Static holder for the shared AppsFlyerLib instance and a default AppsFlyerHandler.
 * markAttributionDone sets the preference flag that AttributionListener checks before it reports
 * attribution.
 */
package com.ralvalor.sdk.eventkit;

import android.content.SharedPreferences;

import com.appsflyer.AppsFlyerLib;

class AppsFlyerHolder {
    public static AppsFlyerLib appsFlyerLib;
    public static final AppsFlyerHandler defaultHandler = new AppsFlyerHandler();

    public AppsFlyerHolder() {
    }

    public static void markAttributionDone(SharedPreferences preferences) {
        preferences.edit().putBoolean("appsflyer_attribution_done", true).apply();
    }

}
