package rendaria

import org.json.JSONObject

/**
 * Sends the performance events of the SDK (configuration loading, in-app details, assets) to the
 * performance-tracking endpoint.
 */
internal interface PerformanceTracker {

    fun track(body: JSONObject)
}
