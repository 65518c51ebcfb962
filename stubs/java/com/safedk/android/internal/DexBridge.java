// Stand-in for SafeDK (build-time instrumentation, not served): the hook its instrumentation puts at the
// start of Application.onCreate; it has no SDKs to watch here, so it only logs.
package com.safedk.android.internal;

import android.app.Application;
import android.util.Log;

public final class DexBridge {
    public static void appClassOnCreateBefore(Application application) {
        Log.d("SafeDK", "application created: " + application.getPackageName());
    }
}
