// Stand-in for SafeDK (build-time instrumentation, not served): its logger, which only logs.
package com.safedk.android.utils;

import android.util.Log;

public final class Logger {
    public static void d(String message) { Log.d("SafeDK", message); }
}
