/*
 * Callback contract for recording a named event with JSON-object parameters.
 */
package com.ralvalor.sdk.adskit.google_ump_consent.internal;

import org.json.JSONObject;

public interface EventLogger2 {

    void logEvent(String eventName, JSONObject parameters);

}
