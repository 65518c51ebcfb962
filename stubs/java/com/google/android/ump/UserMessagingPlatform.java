// Stand-in for Google UMP (ad consent service, not served): the entry points. The form always
// loads, on the main looper.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class UserMessagingPlatform {
    public interface OnConsentFormLoadSuccessListener {
        void onConsentFormLoadSuccess(ConsentForm form);
    }

    public interface OnConsentFormLoadFailureListener {
        void onConsentFormLoadFailure(FormError error);
    }

    private UserMessagingPlatform() { }

    public static ConsentInformation getConsentInformation(Activity activity) {
        return new ConsentInformation(activity);
    }

    public static void loadConsentForm(Context context, OnConsentFormLoadSuccessListener onSuccess,
                                       OnConsentFormLoadFailureListener onFailure) {
        new Handler(Looper.getMainLooper()).post(() -> onSuccess.onConsentFormLoadSuccess(new ConsentForm()));
    }
}
