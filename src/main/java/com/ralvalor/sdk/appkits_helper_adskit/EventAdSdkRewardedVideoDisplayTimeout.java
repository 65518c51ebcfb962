/*
 * Holds a placement and a timeout duration for a rewarded-video display timeout event, and writes
 * them as a JSON object string with two keys.
 */
package com.ralvalor.sdk.appkits_helper_adskit;

import org.json.JSONException;
import org.json.JSONObject;

class EventAdSdkRewardedVideoDisplayTimeout {

    private static final String KEY_MWM_PLACEMENT = "mwm_placement";
    private static final String KEY_TIMEOUT_DURATION = "timeout_duration";

    private final String placement;
    /**
     * Written as a JSON number under timeout_duration; this class sets no unit for it.
     */
    private final int timeoutDuration;

    /**
     * Instantiates a new EventAdSdkRewardedVideoDisplayTimeout.
     *
     * @param placement The placement.
     * @param timeoutDuration The timeout duration.
     */
    public EventAdSdkRewardedVideoDisplayTimeout(String placement, int timeoutDuration) {
        this.placement = placement;
        this.timeoutDuration = timeoutDuration;
    }

    /**
     * Builds a new JSONObject on each call. A JSONException becomes an unchecked
     * IllegalStateException, so callers need no checked handling.
     */
    public String toJson() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(KEY_MWM_PLACEMENT, placement);
            jsonObject.put(KEY_TIMEOUT_DURATION, timeoutDuration);
            return jsonObject.toString();
        }
        catch (JSONException e) {
            throw new IllegalStateException("Error when create JSONObject for EventAdSdkRewardedVideoDisplayTimeout event.");
        }
    }
}
