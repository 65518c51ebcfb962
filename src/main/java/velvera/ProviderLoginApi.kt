/*
 * Exchanges a third-party provider token for an account token. The body carries the app and device
 * identifiers, the provider token and an optional access token. It is posted to a path chosen by
 * the provider name, and the reply is parsed into a ThirdPartyAccessTokenResponse.
 */
package velvera

import com.ralvalor.sdk.accountkit2.AccountConfig
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.ResponseBody
import org.json.JSONObject

internal class ProviderLoginApi(
    private val accountConfig: AccountConfig,
    private val accountHttpClient: ApiConfig,
) {
    fun requestProviderToken(
        accessToken: String? = null,
        providerToken: String,
        provider: String,
    ): AccountResult<ThirdPartyAccessTokenResponse> {
        // The body is built with JSONObject directly and encoded with ApiConfig.jsonMediaType,
        // rather than through buildJsonBody.
        val requestBody = JSONObject().apply {
            put("app_key", accountConfig.app.appId)
            put("device_type", "android")
            put("device_language", accountConfig.languageTag)
            put("installation_id", accountConfig.app.installationId)
            put("provider_token", providerToken)
            accessToken?.let {
                put("access_token", accessToken)
            }
        }.toString().toRequestBody(ApiConfig.jsonMediaType)

        // The provider name forms a path segment, so provider "google" posts to
        // baseUrl/provider/google/token.
        val request = Request.Builder()
            .url("${accountHttpClient.baseUrl}/provider/$provider/token")
            .post(requestBody)
            .build()

        return accountHttpClient.executeRaw(request, ::readProviderResponse)
    }

    companion object {
        fun readProviderResponse(response: Response): AccountResult<ThirdPartyAccessTokenResponse> {
            return response.toResult(::parseAccountInfo)
        }

        private fun parseAccountInfo(body: ResponseBody) = ThirdPartyAccessTokenResponse.parse(body.string())
    }
}
