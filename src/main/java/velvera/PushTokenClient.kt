/*
 * Sends a push token to /push-token with a POST through executeAuthenticated, and reports only
 * success or failure as a Unit result.
 */
package velvera

import okhttp3.Request
import okhttp3.Response
import org.json.JSONObject

class PushTokenClient(private val accountHttpClient: ApiConfig) {

    fun sendPushToken(pushToken: String): AccountResult<Unit> {
        val body = buildJsonBody { fillPushTokenBody(pushToken, this) }
        val request = Request.Builder().url(accountHttpClient.baseUrl + "/push-token").post(body).build()
        return accountHttpClient.executeAuthenticated(request) { parseEmptyResponse(it) }
    }

    private fun fillPushTokenBody(pushToken: String, json: JSONObject) {
        // Adds only this one field to the object that buildJsonBody supplies; for "abc" it is
        // "push_token":"abc".
        json.put("push_token", pushToken)
    }

    companion object {
        fun parseEmptyResponse(response: Response): AccountResult<Unit> = response.toUnitResult()
    }
}
