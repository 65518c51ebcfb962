/*
 * Reports the started, succeeded and failed stages of a dynamic configuration load as JSON events
 * sent through a PerformanceTracker. The three logEvent overloads differ only in their parameters.
 * Each one sets event_type, adds the shared fields for the load attempt id, and attaches device
 * details read from the AppManifest as a JSON string. Errors while building are printed, and that
 * event is dropped.
 */
package rendaria

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

internal class DynamicConfigurationPerformanceTracker(private val appManifest: AppManifest,
                                             private val performanceTrackingSender: PerformanceTracker) : EventTracker {

    companion object {
        private const val FORMAT_VERSION = 1
    }

    @Throws(JSONException::class)
    private fun addCommonFields(jsonObject: JSONObject, loadAttemptId: String) {
        jsonObject.put("format_version", FORMAT_VERSION)
        jsonObject.put("attempt_id", loadAttemptId)
        // Uses the system clock directly rather than a Clock.
        jsonObject.put("local_time", System.currentTimeMillis())
        jsonObject.put("application_version", appManifest.appVersionName)
        jsonObject.put("ds_sdk_version", appManifest.dsSdkVersion)
        jsonObject.put("installation_id", appManifest.installationId)
    }

    @Throws(JSONException::class)
    private fun buildDeviceDetails(): JSONObject {
        val details = JSONObject()
        details.put("locale", appManifest.qualifierLocale)
        details.put("qualifier_screen_size_category", appManifest.qualifierScreenSizeCategory)
        // Wrapped as a JSON object, and capabilities below as a JSON array, so both appear as
        // nested JSON inside details rather than as plain strings.
        details.put("placement_key_to_requirements", JSONObject(appManifest.placementKeyToRequirements))
        details.put("capabilities", JSONArray(appManifest.capabilities))
        return details
    }

    override fun logEvent(loadAttemptId: String, errorType: String, errorMessage: String?, elapsedTimeMs: Long) {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("event_type", "ds3_configuration_loading_failed")
            addCommonFields(jsonObject, loadAttemptId)
            val details = buildDeviceDetails()
            details.put("elapsed_time", elapsedTimeMs)
            details.put("error_type", errorType)
            // A null errorMessage makes put remove the key, so error_reason is absent from the
            // event rather than null.
            details.put("error_reason", errorMessage)
            jsonObject.put("details", details.toString())
            performanceTrackingSender.track(jsonObject)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    override fun logEvent(loadAttemptId: String) {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("event_type", "ds3_configuration_loading_started")
            addCommonFields(jsonObject, loadAttemptId)
            // The started event has no elapsed time, so its details hold only the device fields.
            jsonObject.put("details", buildDeviceDetails().toString())
            performanceTrackingSender.track(jsonObject)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    override fun logEvent(loadAttemptId: String, dynamicConfigurationId: String?, elapsedTimeMs: Long) {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("event_type", "ds3_configuration_loading_succeeded")
            addCommonFields(jsonObject, loadAttemptId)
            val details = buildDeviceDetails()
            details.put("elapsed_time", elapsedTimeMs)
            // A null dynamicConfigurationId likewise leaves the key out of details.
            details.put("dynamic_configuration_id", dynamicConfigurationId)
            jsonObject.put("details", details.toString())
            performanceTrackingSender.track(jsonObject)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

}
