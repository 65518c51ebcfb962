/*
 * Abstracts access to Google's User Messaging Platform, so consent information lookup and consent
 * form loading come from an implementation that reports form loading through the UMP success and
 * failure listeners.
 */
package com.ralvalor.sdk.adskit.google_ump_consent.internal;

import android.app.Activity;
import android.content.Context;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;

public interface UmpConsentSource {

    ConsentInformation getConsentInformation(Activity activity);

    void loadConsentForm(Context context,
                         UserMessagingPlatform.OnConsentFormLoadSuccessListener onSuccessListener,
                         UserMessagingPlatform.OnConsentFormLoadFailureListener onFailureListener);

}
