/*
 * Receives AppsFlyer conversion callbacks and turns them into EventKit events through the
 * EventSender. A successful conversion is reported once: the "appsflyer_attribution_done"
 * preference is checked first and is set after sending, through
 * AppsFlyerHolder.markAttributionDone. Failures are reported each time they arrive, and the
 * app-open and attribution-failure callbacks do nothing.
 */
package com.ralvalor.sdk.eventkit;

import android.content.SharedPreferences;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class AttributionListener implements AppsFlyerConversionListener {
    public final SharedPreferences preferences;
    public final EventSender sender;

    public AttributionListener(SharedPreferences preferences, EventSender sender) {
        this.preferences = preferences;
        this.sender = sender;
    }

    @Override
    public void onConversionDataSuccess(Map<String, Object> conversionData) {
        AppsFlyerLib appsFlyerLib = AppsFlyerHolder.appsFlyerLib;
        if (!preferences.getBoolean("appsflyer_attribution_done", false)) {
            JSONObject conversionDataJson = new JSONObject(conversionData);
            String eventType = "event_kit#appsflyer#user_attribution_succeeded";
            // Fallback payload with an empty raw field, sent as it is if adding the real data
            // throws.
            String defaultJsonPayLoad = "" +
                    "{\"appsflyer_raw_payload\" : \"\"}";
            JSONObject payload = new JSONObject();
            String finalPayLoad = defaultJsonPayLoad;
            try {
                // The whole conversion map is nested as one JSON string, not as an object, so the
                // payload looks like {"appsflyer_raw_payload":"{...}"}.
                payload.put("appsflyer_raw_payload", conversionDataJson.toString());
                finalPayLoad = payload.toString();
            } catch (JSONException ignored) {
                // Never happen
            }
            sender.sendEvent(eventType, finalPayLoad);
            // The flag is set only after the event is handed to the sender, so later success
            // callbacks find it true and send nothing.
            AppsFlyerHolder.markAttributionDone(preferences);
        }
    }

    @Override
    public void onConversionDataFail(String s) {
        // Not guarded by the attribution flag, so each failure callback sends its own event, with
        // the message under "error_message".
        try {
            String eventType = "event_kit#appsflyer#user_attribution_failed";
            JSONObject payload = new JSONObject();
            payload.put("error_message", s);
            sender.sendEvent(eventType, payload.toString());
        } catch (JSONException ignored) {
            // Never happen
        }
    }

    @Override
    public void onAppOpenAttribution(Map<String, String> map) {
        // no behavior
    }

    @Override
    public void onAttributionFailure(String s) {
        // no behavior
    }
}
