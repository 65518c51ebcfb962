/*
 * Carries install referrer details and serializes them to JSON for the backend request.
 */
package obbevel

import org.json.JSONObject

data class MwmInstallReferrer(
    val installBeginTimestamp: Long,
    val installReferrer: String,
    val installationId: String,
    val instantParam: Boolean,
    val referrerClickTimestamp: Long
) {

    /**
     * Keys are snake_case forms of the properties; the result is a compact single-line JSON
     * string.
     */
    fun toJson(): String {
        val json = JSONObject()
        json.put("install_begin_timestamp", installBeginTimestamp)
        json.put("install_referrer", installReferrer)
        json.put("installation_id", installationId)
        json.put("instant_param", instantParam)
        json.put("referrer_click_timestamp", referrerClickTimestamp)
        return json.toString()
    }
}
