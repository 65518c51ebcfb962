// Stand-in for SafeDK (build-time instrumentation, not served): the touch hook, which only logs.
package com.safedk.android.analytics.brandsafety;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

public final class DetectTouchUtils {
    public static void viewOnTouch(String sdkPackage, View view, MotionEvent event) {
        Log.d("SafeDK", "touch on " + sdkPackage + " view");
    }
}
