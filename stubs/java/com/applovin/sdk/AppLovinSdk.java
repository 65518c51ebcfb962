// Stand-in for AppLovin MAX (not served): the members the SDK calls. One instance per application;
// initializeSdk reports initialised on the main looper with a configuration whose consent dialog
// state is UNKNOWN. The debuggers only log.
package com.applovin.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.WeakHashMap;

/**
 * Hands out one SDK object per application context and reports initialisation from a main-looper
 * post without reaching AppLovin's servers, whereas the real SDK fetches its configuration from
 * them before calling back.
 */
public final class AppLovinSdk {
    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    private static final WeakHashMap<Context, AppLovinSdk> INSTANCES = new WeakHashMap<>();

    private final AppLovinSdkSettings settings = new AppLovinSdkSettings();
    private final AppLovinSdkConfiguration configuration = new AppLovinSdkConfiguration();
    private final AppLovinUserService userService;
    private String userIdentifier;
    private boolean initialized;

    private AppLovinSdk(Context context) {
        userService = new AppLovinUserService(context);
    }

    public static synchronized AppLovinSdk getInstance(Context context) {
        Context app = context.getApplicationContext();
        AppLovinSdk sdk = INSTANCES.get(app);
        if (sdk == null) {
            sdk = new AppLovinSdk(app);
            INSTANCES.put(app, sdk);
        }
        return sdk;
    }

    public String getUserIdentifier() { return userIdentifier; }

    public void setUserIdentifier(String userIdentifier) { this.userIdentifier = userIdentifier; }

    public void setMediationProvider(String provider) {
        Log.d("AppLovinSdk", "mediation provider " + provider);
    }

    public void initializeSdk(SdkInitializationListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            initialized = true;
            if (listener != null) listener.onSdkInitialized(configuration);
        });
    }

    public boolean isInitialized() { return initialized; }

    public AppLovinSdkConfiguration getConfiguration() { return configuration; }

    public AppLovinSdkSettings getSettings() { return settings; }

    public AppLovinUserService getUserService() { return userService; }

    /**
     * In AppLovin MAX this opens the Mediation Debugger screen over the app; here nothing is
     * shown.
     */
    public void showMediationDebugger() { Log.d("AppLovinSdk", "showMediationDebugger"); }

    public void showCreativeDebugger() { Log.d("AppLovinSdk", "showCreativeDebugger"); }
}
