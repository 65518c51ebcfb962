/*
 * Fills a fresh JSONObject through the receiver lambda and sends it as ApiConfig.jsonMediaType.
 */
package velvera

import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

internal fun buildJsonBody(block: JSONObject.() -> Unit): RequestBody {
    val json = JSONObject()
    json.block()
    return json
        .toString()
        .toRequestBody(ApiConfig.jsonMediaType)
}
