package com.ralvalor.sdk.appkits_helper_adskit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Object used to manage the EventAdMediationRequested format.
 */
class EventAdMediationRequested {
  /**
   * One payload shape serves both AdMediationRequested and AdMediationTryToDisplay; the server key
   * given to logEvent tells them apart.
   */
  private static final String KEY_MEDIATION_PLACEMENT = "med_placement";
  private static final String KEY_MWM_PLACEMENT = "mwm_placement";
  private static final String KEY_MEDIATION_ID = "med_id";
  private static final String KEY_TYPE = "type";

  private final String placement;
  private final String type;
  private final String mediationId;
  private final String mediationPlacement;

  /**
   * constructor with all variable of this event.
   * @param placement a string corresponding to the placement informed by the client app
   * @param type the type of ad
   * @param mediationId the mediation id that get the event
   * @param mediationPlacement the mediation placement informed.
   */
  public EventAdMediationRequested(String placement, String type, String mediationId, String mediationPlacement) {
    this.placement = placement;
    this.type = type;
    this.mediationId = mediationId;
    this.mediationPlacement = mediationPlacement;
  }

  /**
   * Transform this object into JSON.
   * @return a Json object compatible with the EventLogger
   */
  public String toJson() {
    // A null field is left out of the JSON, because JSONObject.put with a null value removes the
    // key.
    try {
      JSONObject jsonObject = new JSONObject();
      jsonObject.put(KEY_MWM_PLACEMENT, this.placement);
      jsonObject.put(KEY_TYPE, this.type);
      jsonObject.put(KEY_MEDIATION_ID, this.mediationId);
      jsonObject.put(KEY_MEDIATION_PLACEMENT, this.mediationPlacement);
      return jsonObject.toString();
    } catch (JSONException e) {
      // All keys are non-null constants, so this catch is not expected to run. The cause is not
      // kept in the new exception.
      throw new IllegalStateException("Error when create JSONObject for EventAdMediationRequested event.");
    }
  }
}
