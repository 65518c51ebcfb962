/*
 * Posts an install referrer, serialized to JSON, to the attribution backend with the app id as a
 * query parameter, and reports success or failure as a result object.
 */
package obbevel

import com.ralvalor.sdk.basekit.BaseConfig
import com.ralvalor.sdk.plumbing.network.NetworkPlumbing
import java.io.IOException
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.logging.HttpLoggingInterceptor

/**
 * Send the install referrer to the attribution backend
 */
class InstallReferrerBackendClient(
    private val baseConfig: BaseConfig,
    private val okHttpClient: OkHttpClient?
) : InstallReferrerApi {

    fun sendInstallReferrer(mwmInstallReferrer: MwmInstallReferrer): InstallReferrerResult {
        // Falls back to the shared client when none was given
        val client = okHttpClient ?: NetworkPlumbing.sharedOkHttpClient.newBuilder().apply {
            if (baseConfig.isDebug) {
                this.addInterceptor(HttpLoggingInterceptor().apply {
                    level = HttpLoggingInterceptor.Level.BODY
                })
            }
            connectTimeout(15L, TimeUnit.SECONDS)
        }.build()
        val requestBody =
            mwmInstallReferrer.toJson().toRequestBody(InstallReferrerDefaults.mediaType())
        val request = Request.Builder().url(
            "https://playstore.install-tracking.example/push?app_key="
                + baseConfig.appId
        ).post(requestBody).build()
        return try {
            // use closes the response; a non-success status or an IOException both give
            // InstallReferrerFailure, while other exceptions propagate.
            val isSuccess = client.newCall(request).execute().use { it.isSuccessful }
            if (isSuccess) InstallReferrerSuccess else InstallReferrerFailure
        } catch (e: IOException) {
            InstallReferrerFailure
        }
    }
}
