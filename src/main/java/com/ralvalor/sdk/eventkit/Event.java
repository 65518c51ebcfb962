/*
 * Models one analytics event as three typed maps of string, boolean and long fields, and converts
 * lists of events to and from JSON array text. Builder collects fields, and build passes them to
 * the constructor, which copies the maps and rejects any event that lacks a key in REQUIRED_KEYS.
 * fromJson parses an array, fills defaults for two keys a record may lack, sorts values into the
 * maps by type and runs them through the same constructor. toJson flattens each event's three maps
 * back into one JSON object.
 */
package com.ralvalor.sdk.eventkit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Event {

  //Builder exists to build an Event
  public static class Builder {
    /**
     * These maps stay mutable and are reused by later build calls. The Event constructor copies
     * them, so puts made after build do not change an event already built.
     */
    public final HashMap<String, String> stringFields;
    public final HashMap<String, Boolean> booleanFields;
    public final HashMap<String, Long> longFields;

    public Builder() {
      this.stringFields = new HashMap<String, String> ();
      this.booleanFields = new HashMap<String, Boolean>();
      this.longFields = new HashMap<String, Long>();
    }

    public Builder put(String key, String value) {
      this.stringFields.put(key, value);
      return this;
    }

    public Builder put(String key, boolean value) {
      this.booleanFields.put(key, value);
      return this;
    }

    public Builder put(String key, long value) {
      this.longFields.put(key, value);
      return this;
    }

    /**
     * Throws IllegalStateException when a required key is missing from all three maps.
     */
    public Event build() {
      return new Event(stringFields, booleanFields, longFields);
    }

    /**
     * Each getter returns a copy, so changing the result does not touch the builder.
     */
    public Map<String, String> getStringFields() {
      return new HashMap<String, String>(stringFields);
    }

    public Map<String, Boolean> getBooleanFields() {
      return new HashMap<String, Boolean>(booleanFields);
    }

    public Map<String, Long> getLongFields() {
      return new HashMap<String, Long>(longFields);
    }
  }

  //Keys that every event must contain
  public static final HashSet<String> REQUIRED_KEYS =
      new HashSet<String>(
          Arrays.asList(
              "installation_id",
              "event_type",
              "value",
              "local_ts_millis",
              "local_event_index",
              "online",
              "vendor_id",
              "apps_flyer_id",
              "emitting_app_version"));

  //event fields, grouped by value type
  public final HashMap<String, String> stringFields;
  public final HashMap<String, Boolean> booleanFields;
  public final HashMap<String, Long> longFields;

  public Event(
    HashMap<String, String> stringFields,
    HashMap<String, Boolean> booleanFields,
    HashMap<String, Long> longFields) {
    // Copies the incoming maps so that later changes to the caller's maps, such as the Builder's,
    // do not reach this event.
    this.stringFields = new HashMap<>(stringFields);
    this.booleanFields = new HashMap<>(booleanFields);
    this.longFields = new HashMap<>(longFields);

    //verify that we have everything we need
    Iterator<String> ii = REQUIRED_KEYS.iterator();
    while (ii.hasNext()) {
      String key = ii.next();
      // A required key may live in any one of the three maps, and its type is not checked. Because
      // only containsKey is used, a key with a null value still counts as present.
      if (this.stringFields.containsKey(key)
         || this.booleanFields.containsKey(key)
         || this.longFields.containsKey(key)) {
        continue;
      } else {
        throw new IllegalStateException("Required key missing: " + key);
      }
    }
  }

  /**
   * Parses JSON array text. A malformed string, or an element that is not an object, throws
   * JSONException.
   */
  public static ArrayList<Event> fromJson (
      final String jsonString) throws JSONException {
    final JSONArray jsonArray = new JSONArray(jsonString);
    final ArrayList<Event> result = new ArrayList<>(jsonArray.length());
    for (int i = 0; i < jsonArray.length(); i++) {
        JSONObject object = jsonArray.getJSONObject(i);
        HashMap<String, Object> props = new HashMap<String, Object>();
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
          String key = keys.next();
          props.put(key, object.get(key));
        }
        // A missing local_event_index becomes -1L and a missing emitting_app_version becomes
        // "0.0.0", so such records still pass the required-key check. Any other missing required
        // key makes the constructor throw, which aborts the whole parse.
        if (!props.containsKey("local_event_index")) {
          //default to -1 for events without a local event index
          props.put("local_event_index", -1L);
        }
        if (!props.containsKey("emitting_app_version")) {
          //Set the "emitting_app_version" to 0.0.0
          props.put("emitting_app_version", "0.0.0");
        }
        HashMap<String, String>stringFields = new HashMap<String, String>();
        HashMap<String, Boolean>booleanFields = new HashMap<String, Boolean>();
        HashMap<String, Long>longFields = new HashMap<String, Long>();
        Set<String> newKeys = props.keySet();
        for (String key : newKeys) {
          Object value = props.get(key);
          // org.json returns Integer for whole numbers that fit in an int and Long for larger
          // ones; both go to longFields, so 42 becomes 42L. Values of any other type, such as
          // Double, nested objects, arrays or JSONObject.NULL, are dropped without error.
          if (value instanceof String) {
            String sValue = (String)value;
            stringFields.put(key, sValue);
          } else if (value instanceof Boolean) {
            booleanFields.put(key, (Boolean) value);
          } else if (value instanceof Long) {
            longFields.put(key, (Long) value);
          } else if (value instanceof Integer) {
            long longValue = ((Integer) value).longValue();
            longFields.put(key, longValue);
          }
        }
        Event event = new Event(stringFields, booleanFields, longFields);
        result.add(event);
    }
    return result;
  }

  /**
   * Builds the array text by hand, one JSONObject per event joined with commas. An empty list
   * yields "[]".
   */
  public static String toJson(final List<Event> events)
      throws JSONException {
    int count = events.size();
    StringBuilder buildme = new StringBuilder("[");
    for (int i = 0; i < count; i++) {
      Event receivedEvent = events.get(i);
      JSONObject object = new JSONObject();
      // If one key appears in more than one map, the later put wins: long values overwrite boolean
      // ones, and boolean values overwrite string ones.
      Set<String> existingKeys = receivedEvent.stringFields.keySet();
      for (String key :  existingKeys) {
        object.put(key, receivedEvent.stringFields.get(key));
      }
      existingKeys = receivedEvent.booleanFields.keySet();
      for (String key :  existingKeys) {
        object.put(key, receivedEvent.booleanFields.get(key));
      }
      existingKeys = receivedEvent.longFields.keySet();
      for (String key :  existingKeys) {
        object.put(key, receivedEvent.longFields.get(key));
      }
      buildme.append(object.toString());
      // A comma goes only between elements, so three events give [a,b,c] with no trailing comma.
      if (i < count -1) {
        buildme.append(',');
      }
    }
    buildme.append(']');
    return buildme.toString();
  }

}
