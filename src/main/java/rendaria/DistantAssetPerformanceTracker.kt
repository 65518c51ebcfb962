/*
 * Builds JSON events for the start, success and failure of a distant asset load and hands each one
 * to a JsonConsumer. Each track method first sets its event-specific fields. addCommonFields then
 * adds identity, version and time fields taken from the constructor values, the synchronization
 * controller and the clock, and only after that is the object passed on. Per-event extras go in a
 * separate details object, which is stored as a JSON string rather than a nested object. A
 * JSONException while building means that event is never sent; it is printed and not rethrown to
 * the caller.
 */
package rendaria

import com.ralvalor.android.sdk.dynamic_screen.main.ImageLoader
import org.json.JSONException
import org.json.JSONObject

/**
 * Implementation for tracking distant asset performance
 */
internal class DistantAssetPerformanceTracker(private val applicationVersion: String,
                                              private val distantAssetPerformanceTrackingSender: JsonConsumer,
                                              private val dynamicScreenSdkVersion: String,
                                              private val installationId: String,
                                              private val dynamicConfigurationSynchronizationManager: SynchronizationController,
                                              private val timeManager: Clock) :
        DistantAssetPerformanceTrackingManager {

    companion object {
        /**
         * Sent as format_version in every event built here.
         */
        private const val FORMAT_VERSION = 3
    }

    private fun addCommonFields(jsonObject: JSONObject, loaderInfo: DistantAssetPerformanceTrackingManager.LoaderInfo) {
        jsonObject.put("installation_id", installationId)
        jsonObject.put("ds_sdk_version", dynamicScreenSdkVersion)
        jsonObject.put("format_version", FORMAT_VERSION)
        jsonObject.put("application_version", applicationVersion)
        jsonObject.put("loader_implementation_name", loaderInfo.name)
        jsonObject.put("loader_implementation_version", loaderInfo.version)
        // With no current synchronizer the value is null, and put with a null value drops the key,
        // so the event then has no dynamic_configuration_id.
        jsonObject.put("dynamic_configuration_id", dynamicConfigurationSynchronizationManager.synchronizer?.id)
        jsonObject.put("local_time", timeManager.now())
    }

    override fun trackAssetFailed(url: String, pageContainerUuid: String, displayAttemptId: String, detailsJsonObject: JSONObject, elapsedTimeMs: Long, loaderInfo: DistantAssetPerformanceTrackingManager.LoaderInfo) {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("event_type", "distant_asset_loading_failed")
            jsonObject.put("url", url)
            jsonObject.put("page_container_uuid", pageContainerUuid)
            jsonObject.put("attempt_id", displayAttemptId)
            // The caller's details object is changed in place: elapsed_time is added to it before
            // serialization, overwriting any elapsed_time key it already held.
            detailsJsonObject.put("elapsed_time", elapsedTimeMs)
            // Serialized with toString, so receivers see details as a string field.
            jsonObject.put("details", detailsJsonObject.toString())
            addCommonFields(jsonObject, loaderInfo)
            // Sending happens only after every field is set; a failure in any put above skips it.
            distantAssetPerformanceTrackingSender.accept(jsonObject)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    override fun trackAssetStarted(url: String, pageContainerUuid: String, displayAttemptId: String, loaderInfo: DistantAssetPerformanceTrackingManager.LoaderInfo) {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("event_type", "distant_asset_loading_started")
            jsonObject.put("url", url)
            jsonObject.put("page_container_uuid", pageContainerUuid)
            jsonObject.put("attempt_id", displayAttemptId)
            addCommonFields(jsonObject, loaderInfo)
            distantAssetPerformanceTrackingSender.accept(jsonObject)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    override fun trackAssetLoaded(url: String, pageContainerUuid: String, displayAttemptId: String, elapsedTimeMs: Long, dataSource: ImageLoader.DataSource, loaderInfo: DistantAssetPerformanceTrackingManager.LoaderInfo) {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("event_type", "distant_asset_loading_succeeded")
            jsonObject.put("url", url)
            jsonObject.put("page_container_uuid", pageContainerUuid)
            jsonObject.put("attempt_id", displayAttemptId)
            val detailsJsonObject = JSONObject()
            detailsJsonObject.put("elapsed_time", elapsedTimeMs)
            // The when is an expression, so it must cover every DataSource value; adding a new
            // value breaks compilation until it gets a label here.
            detailsJsonObject.put("data_source", when (dataSource) {
                ImageLoader.DataSource.LOCAL -> "local"
                ImageLoader.DataSource.REMOTE -> "remote"
                ImageLoader.DataSource.DATA_DISK_CACHE -> "data_disk_cache"
                ImageLoader.DataSource.RESOURCE_DISK_CACHE -> "resource_disk_cache"
                ImageLoader.DataSource.MEMORY_CACHE -> "memory_cache"
                ImageLoader.DataSource.OTHER -> "other"
            })
            jsonObject.put("details", detailsJsonObject.toString())
            addCommonFields(jsonObject, loaderInfo)
            distantAssetPerformanceTrackingSender.accept(jsonObject)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }
}
