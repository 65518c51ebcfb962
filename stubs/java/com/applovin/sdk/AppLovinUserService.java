// Stand-in for AppLovin MAX (not served): the consent dialog. Showing it records that the user
// answered, without consent (AppLovinPrivacySettings), and reports the dismissal on the main looper.
package com.applovin.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public final class AppLovinUserService {
    public interface OnConsentDialogDismissListener {
        void onDismiss();
    }

    private final Context context;

    AppLovinUserService(Context context) { this.context = context; }

    public void preloadConsentDialog() { Log.d("AppLovinSdk", "preloadConsentDialog"); }

    public void showConsentDialog(Activity activity, OnConsentDialogDismissListener listener) {
        if (!AppLovinPrivacySettings.isUserConsentSet(context)) {
            AppLovinPrivacySettings.setHasUserConsent(false, context);
        }
        new Handler(Looper.getMainLooper()).post(listener::onDismiss);
    }
}
