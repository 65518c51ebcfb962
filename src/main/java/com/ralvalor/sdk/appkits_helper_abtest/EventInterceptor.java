package com.ralvalor.sdk.appkits_helper_abtest;

import com.ralvalor.sdk.abtestkit.AbTest;
import com.ralvalor.sdk.abtestkit.AbTestResolver;
import com.ralvalor.sdk.basekit.Precondition;
import com.ralvalor.sdk.basekit.log.Log;
import com.ralvalor.sdk.eventkit.Event;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collection;

/**
 * event interceptor that add the AbTest of the user to the event.
 */
class EventInterceptor implements com.ralvalor.sdk.eventkit.EventInterceptor {
  /**
   * Rejecting a null resolver here lets intercept use it without checking.
   */
  private static final String TAG = "EventInterceptor";

  private final AbTestResolver abTestResolver;

  public EventInterceptor(AbTestResolver abTestResolver) {
    Precondition.checkNotNull(abTestResolver);
    this.abTestResolver = abTestResolver;
  }

  /**
   * Return null safe value of a string.
   * @param s the string.
   * @return the value of the string or '' if null.
   */
  private String valueOrEmpty(String s) {
    return s == null ? "" : s;
  }

  @Override
  public void intercept(Event.Builder eventBuilder) {
    try {
      JSONArray abtestArray = new JSONArray();
      // Every resolved AbTest becomes {"abtest_key", "variation"}, with a null key or variation
      // written as an empty string. With no resolved AbTest the field still holds an empty array.
      Collection<AbTest> abTestCollection = abTestResolver.getAllResolvedAbTest();
      for (AbTest abTest : abTestCollection) {
        JSONObject abTestObject = new JSONObject();
        abTestObject.put("abtest_key", valueOrEmpty(abTest.getKey()));
        abTestObject.put("variation", valueOrEmpty(abTest.getVariation()));
        abtestArray.put(abTestObject);
      }
      // The array is stored as its JSON string under "abtests", not as a nested JSON value.
      eventBuilder.put("abtests", abtestArray.toString());
    } catch (JSONException e) {
      // A JSON error is only logged and not rethrown, so the event is still built.
      Log.e(TAG, "error while intercepting event builder.", e);
    }
  }
}
