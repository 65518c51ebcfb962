package com.ralvalor.sdk.appkits_helper_adskit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Used to create the Json representation of the AdSdkAppOpenAdSkipped Event.
 */
public class EventAdSdkAppOpenAdSkipped {
  /**
   * The payload is {"mwm_placement", "reason"}. Either key is absent when its value is null.
   */
  private static final String KEY_MWM_PLACEMENT = "mwm_placement";
  private static final String KEY_REASON = "reason";

  private final String placement;
  private final String reason;

  /**
   * Create a EventAdSdkAppOpenAdSkipped object.
   * @param placement placement set by the client
   * @param reason reason of the skip
   */
  public EventAdSdkAppOpenAdSkipped(String placement, String reason) {
    this.placement = placement;
    this.reason = reason;
  }

  /**
   * return a Json representation adapted to this event.
   * @return the Json string of this event
   */
  public String toJson() {
    try {
      JSONObject jsonObject = new JSONObject();
      jsonObject.put(KEY_MWM_PLACEMENT, this.placement);
      jsonObject.put(KEY_REASON, this.reason);

      return jsonObject.toString();
    } catch (JSONException e) {
      // The keys are constants, so this is not expected to run. The JSONException cause is
      // dropped.
      throw new IllegalStateException("Error when create JSONObject for EventAdSdkAppOpenAdSkipped event.");
    }
  }
}
