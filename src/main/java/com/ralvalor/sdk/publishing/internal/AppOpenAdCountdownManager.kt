package com.ralvalor.sdk.publishing.internal

import android.content.SharedPreferences
import android.util.Log

/**
 * Manages timing logic for App Open Ads.
 * Handles calculation of whether enough time has elapsed since last display.
 */
class AppOpenAdCountdownManager(val preferences: SharedPreferences) {

  companion object {
    const val MS_TO_SECONDS = 1000
    const val DEFAULT_TIMEOUT = Int.MAX_VALUE

    const val APP_OPEN_AD_INIT_TIME_KEY = "mwm_app_open_ad_init_time"
    const val APP_OPEN_AD_DAYS_TO_COUNT_KEY = "mwm_app_open_ad_days_to_count"
    const val APP_OPEN_AD_TIMEOUT_KEY = "mwm_app_open_ad_seconds_to_timeout"
    const val APP_OPEN_AD_LAST_DISPLAY_TIME_KEY = "mwm_last_display_of_app_open_ad_time"
  }

  /**
   * Determines if enough time has elapsed for App Open Ad display.
   *
   * This logic is specific to the App Open Ad countdown timer mechanism.
   *
   * @return true if enough time has elapsed since last App Open Ad display, false otherwise
   */
  fun canShowAppOpenAd(): Boolean {
    val lastDisplayOfAppOpenAdInMs = preferences.getLong(APP_OPEN_AD_LAST_DISPLAY_TIME_KEY, 0)
    val lastDisplayOfAppOpenAdInSeconds = lastDisplayOfAppOpenAdInMs / MS_TO_SECONDS
    if (lastDisplayOfAppOpenAdInSeconds == 0L) {
      return true
    }

    val currentTimeInSeconds = System.currentTimeMillis() / MS_TO_SECONDS
    val secondsToTimeout = preferences.getInt(APP_OPEN_AD_TIMEOUT_KEY, DEFAULT_TIMEOUT)
    val delta = currentTimeInSeconds - lastDisplayOfAppOpenAdInSeconds

    Log.d("AppOpenTimer", "Delta currentTimeSeconds - lastDisplayOfAppOpenAdSeconds : $delta")

    return delta > secondsToTimeout
  }

  /**
   * Saves the App Open Ad timing configuration to SharedPreferences.
   * Should be called during ad initialization.
   *
   * @param daysBeforeStart Number of days before ads can start displaying
   * @param timeoutInSeconds Timeout in seconds between App Open Ad displays
   */
  fun saveAppOpenAdTiming(daysBeforeStart: Int, timeoutInSeconds: Int) {
    preferences
      .edit()
      // The days are counted from the first initialization: a later start keeps that time
      .putLong(APP_OPEN_AD_INIT_TIME_KEY, preferences.getLong(APP_OPEN_AD_INIT_TIME_KEY, System.currentTimeMillis()))
      .putInt(APP_OPEN_AD_DAYS_TO_COUNT_KEY, daysBeforeStart)
      .apply()
    preferences
      .edit()
      .putInt(APP_OPEN_AD_TIMEOUT_KEY, timeoutInSeconds)
      .apply()
  }
}
