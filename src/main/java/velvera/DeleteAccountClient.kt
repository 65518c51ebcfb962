/*
 * Removes the current account with an HTTP DELETE to /delete through executeAuthenticated,
 * reducing the reply to a Unit result.
 */
package velvera

import okhttp3.Request
import okhttp3.Response

class DeleteAccountClient(private val accountHttpClient: ApiConfig) {

    fun deleteAccount(): AccountResult<Unit> {
        val request = Request.Builder().url(accountHttpClient.baseUrl + "/delete").delete().build()
        return accountHttpClient.executeAuthenticated(request) { parseEmptyResponse(it) }
    }

    companion object {
        fun parseEmptyResponse(response: Response): AccountResult<Unit> = response.toUnitResult()
    }
}
