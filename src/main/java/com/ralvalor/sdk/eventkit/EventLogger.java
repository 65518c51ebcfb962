package com.ralvalor.sdk.eventkit;

import org.json.JSONObject;

/** Logs events. */
public interface EventLogger {

  /**
   * Logs an activity report.
   *
   * @param activityName The activity name
   * @param developmentVersion The development version
   */
  void logActivityReport(String activityName, String developmentVersion);

  /**
   * @see #logActivityReport(String, String)
   * @param eventDetails The report details.
   */
  void logActivityReport(String activityName, JSONObject eventDetails);

  /** Call this when the application has just launched. */
  void logApplicationStart();

  /**
   * Logs an event.
   *
   * @param key Event name
   * @param value Event value
   */
  void logEvent(String key, String value);
}
