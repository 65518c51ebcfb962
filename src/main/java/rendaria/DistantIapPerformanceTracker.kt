/*
 * Turns three stages of IAP loading (start, failure and success) into JSON events and hands them
 * to a PerformanceTracker. Each event carries an event_type, a details object and the common
 * fields. The details object is stored as a string. The common fields come from the AppManifest
 * fixed at construction, plus the current clock time. A JSONException while building an event is
 * logged and that event is dropped. The manifest never changes, so version and installation values
 * reflect the moment the tracker was created.
 */
package rendaria

import android.util.Log
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Sends performance tracking events for distant iap loading, format version 1.
 */
internal class DistantIapPerformanceTracker(
    private val appManifest: AppManifest,
    private val performanceTrackingSender: PerformanceTracker,
    private val timeManager: Clock
) : EventTracker2 {

    /**
     * Writes the same six top-level fields for every event type, and loadAttemptId becomes
     * attempt_id. local_time is read when this runs, after the details have been built.
     */
    @Throws(JSONException::class)
    private fun addCommonFields(json: JSONObject, attemptId: String) {
        json.put("application_version", appManifest.appVersionName)
        json.put("ds_sdk_version", appManifest.dsSdkVersion)
        json.put("installation_id", appManifest.installationId)
        json.put("attempt_id", attemptId)
        // Version 1 identifies the event layout built by this class, so receivers can tell it
        // apart from other layouts.
        json.put("format_version", FORMAT_VERSION)
        json.put("local_time", timeManager.now())
    }

    /**
     * iap loading error
     */
    override fun trackEventWithValue(
        dynamicConfigurationId: String,
        loadAttemptId: String,
        errorType: String,
        elapsedTime: Long
    ) {
        val topLevelJson = JSONObject()
        try {
            topLevelJson.put(
                "event_type",
                "distant_iap_loading_failed"
            )
            val detailsJson = JSONObject()
            detailsJson.put("elapsed_time", elapsedTime)
            detailsJson.put("error_type", errorType)
            detailsJson.put("dynamic_configuration_id", dynamicConfigurationId)
            // Details are stored as a JSON string, not a nested object, so a receiver sees
            // "details":"{\"elapsed_time\":120,...}" and must parse that value a second time.
            topLevelJson.put("details", detailsJson.toString())
            this.addCommonFields(topLevelJson, loadAttemptId)
            // Reached only if every put succeeded, so a JSON error at any step means nothing is
            // sent.
            performanceTrackingSender.track(topLevelJson)
        } catch (e: JSONException) {
            Log.e(LOG_TAG, "Send distant iap loading failed: failed", e)
        }
    }

    /**
     * iap loading start notification
     */
    override fun trackEventWithList(
        dynamicConfigurationId: String,
        loadAttemptId: String,
        productIds: List<String?>
    ) {
        val topLevelJson = JSONObject()
        try {
            topLevelJson.put(
                "event_type",
                "distant_iap_loading_started"
            )
            val detailsJson = JSONObject()
            // The list is wrapped in a JSONArray, so an empty list is sent as [].
            detailsJson.put("product_ids", JSONArray(productIds))
            detailsJson.put("dynamic_configuration_id", dynamicConfigurationId)
            topLevelJson.put("details", detailsJson.toString())
            this.addCommonFields(topLevelJson, loadAttemptId)
            performanceTrackingSender.track(topLevelJson)
        } catch (e: JSONException) {
            Log.e(LOG_TAG, "Send distant iap loading started: failed", e)
        }
    }

    /**
     * iap loading successful
     */
    override fun trackEvent(dynamicConfigurationId: String, loadAttemptId: String, elapsedTime: Long) {
        val topLevelJson = JSONObject()
        try {
            topLevelJson.put(
                "event_type",
                "distant_iap_loading_succeeded"
            )
            val detailsJson = JSONObject()
            detailsJson.put("elapsed_time", elapsedTime)
            detailsJson.put("dynamic_configuration_id", dynamicConfigurationId)
            topLevelJson.put("details", detailsJson.toString())
            this.addCommonFields(topLevelJson, loadAttemptId)
            performanceTrackingSender.track(topLevelJson)
        } catch (e: JSONException) {
            Log.e(LOG_TAG, "Send distant iap loading succeeded failed", e)
        }
    }

    companion object {
        private const val LOG_TAG = "DistantIapPerfTracking"

        private const val FORMAT_VERSION = 1
    }
}
