package com.ralvalor.sdk.adskit.google_ump_consent.internal;

import android.app.Activity;

public interface ResumedActivityProvider {
    /**
     * Supplies the activity that is currently resumed, for calls that need an Activity.
     */
    Activity getResumedActivity();
}
