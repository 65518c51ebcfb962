// Stand-in for AppsFlyer's AppsFlyerLib (com.appsflyer:af-android-sdk). The newest version that
// Maven Central serves here (6.13.0) lacks AFAdRevenueData, MediationNetwork,
// AppsFlyerAdNetworkEventType and logAdRevenue(AFAdRevenueData, Map), which the SDK calls, so
// AppsFlyer is replaced as a whole. Only the members the SDK calls: no attribution server is
// reached; started once, an install is reported (later, on the main thread, as an attribution
// answer would come) to the conversion listener as organic; the
// AppsFlyer id is a random id kept per installation; logged ad revenue is kept in memory.
package com.appsflyer;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class AppsFlyerLib {

    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    private String devKey;
    private AppsFlyerConversionListener conversionListener;
    private boolean advertisingIdentifiersDisabled;
    private String customerUserId;
    private boolean started;

    /** Every logAdRevenue call, oldest first. */
    public final List<AFAdRevenueData> loggedAdRevenues = new ArrayList<>();

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        this.devKey = devKey;
        this.conversionListener = listener;
        return this;
    }

    public void setDisableAdvertisingIdentifiers(boolean disabled) {
        advertisingIdentifiersDisabled = disabled;
    }

    public void setCustomerUserId(String id) {
        customerUserId = id;
    }

    public void start(Context context) {
        if (started) {
            return;
        }
        started = true;
        if (conversionListener != null) {
            AppsFlyerConversionListener listener = conversionListener;
            new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> {
                Map<String, Object> conversionData = new HashMap<>();
                conversionData.put("af_status", "Organic");
                conversionData.put("is_first_launch", true);
                listener.onConversionDataSuccess(conversionData);
            });
        }
    }

    public String getAppsFlyerUID(Context context) {
        android.content.SharedPreferences preferences =
                context.getSharedPreferences("appsflyer-stand-in", Context.MODE_PRIVATE);
        String uid = preferences.getString("uid", null);
        if (uid == null) {
            uid = UUID.randomUUID().toString();
            preferences.edit().putString("uid", uid).apply();
        }
        return uid;
    }

    public void logAdRevenue(AFAdRevenueData adRevenueData, Map<String, Object> additionalParameters) {
        loggedAdRevenues.add(adRevenueData);
    }
}
