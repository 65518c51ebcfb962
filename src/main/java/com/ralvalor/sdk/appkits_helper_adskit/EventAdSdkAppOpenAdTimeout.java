package com.ralvalor.sdk.appkits_helper_adskit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Used to create the Json representation of the AdSdkAppOpenAdTimeout Event.
 */
public class EventAdSdkAppOpenAdTimeout {
  /**
   * The payload is {"mwm_placement", "timeout_duration"}. A null placement leaves its key out.
   */
  private static final String KEY_MWM_PLACEMENT = "mwm_placement";
  private static final String KEY_TIMEOUT_DURATION = "timeout_duration";

  private final String placement;
  private final int timeoutDuration;

  /**
   * Create a EventAdSdkAppOpenAdTimeout object.
   * @param placement placement set by the client
   * @param timeoutDuration duration of the timeout.
   */
  public EventAdSdkAppOpenAdTimeout(String placement, int timeoutDuration) {
    this.placement = placement;
    this.timeoutDuration = timeoutDuration;
  }

  /**
   * return a Json representation adapted to this event.
   * @return the Json string of this event
   */
  public String toJson() {
    try {
      JSONObject jsonObject = new JSONObject();
      jsonObject.put(KEY_MWM_PLACEMENT, this.placement);
      // Written as a JSON number in the unit the caller passed; an int value cannot make put
      // throw.
      jsonObject.put(KEY_TIMEOUT_DURATION, this.timeoutDuration);

      return jsonObject.toString();
    } catch (JSONException e) {
      throw new IllegalStateException("Error when create JSONObject for EventAdSdkAppOpenAdTimeout event.");
    }
  }
}
