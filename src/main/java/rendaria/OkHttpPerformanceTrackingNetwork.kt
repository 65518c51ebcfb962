/*
 * Sends a performance report, a JSON array, as a single POST through OkHttp and turns any failure
 * into a DistantAssetPerformanceTrackingNetworkException. The client is derived once at
 * construction from the shared one and adds full body logging only when GlobalFlag is enabled. A
 * call either returns normally on a 2xx response or throws. The response and its body are closed
 * in the finally block.
 */
package rendaria

import com.ralvalor.android.sdk.dynamic_screen.internal.distant_asset_performance_tracking_network.DistantAssetPerformanceTrackingNetworkException
import okhttp3.Headers.Companion.toHeaders
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.ResponseBody
import okhttp3.logging.HttpLoggingInterceptor
import org.json.JSONArray
import java.io.Closeable
import java.io.IOException

class OkHttpPerformanceTrackingNetwork(sharedHttpClient: OkHttpClient) : PerformanceTracker2 {

    companion object {
        private val JSON_MEDIA_TYPE = "application/json; charset=utf-8".toMediaTypeOrNull()

        private fun closeQuietly(closeable: Closeable?) {
            if (closeable != null) {
                // Errors from close are swallowed, so cleanup in the finally block cannot replace
                // the exception being thrown.
                try {
                    closeable.close()
                } catch (ignored: Throwable) {
                }
            }
        }
    }

    private val httpClient = sharedHttpClient.withLoggingInterceptor()

    private fun OkHttpClient.withLoggingInterceptor(): OkHttpClient {
        return if (GlobalFlag.isEnabled()) {
            // newBuilder shares the connection pool and dispatcher with the shared client, so
            // logging is added without altering the client that other code uses.
            newBuilder()
                    .addInterceptor(HttpLoggingInterceptor().apply {
                        level = HttpLoggingInterceptor.Level.BODY
                    })
                    .build()
        } else {
            this
        }
    }

    @Throws(DistantAssetPerformanceTrackingNetworkException::class)
    override fun sendPerformanceReport(url: String, headers: Map<String, String>, body: JSONArray) {
        val request = Request.Builder()
                .url(url)
                .headers(headers.toHeaders())
                .post(body.toString().toRequestBody(JSON_MEDIA_TYPE))
                .build()
        var response: Response? = null
        var responseBody: ResponseBody? = null
        try {
            response = httpClient.newCall(request).execute()
            responseBody = response.body
            if (!response.isSuccessful) {
                // Reading the body into the message consumes it; the finally block still closes
                // both objects.
                throw DistantAssetPerformanceTrackingNetworkException("Http request failed. response_code: ${response.code}. response_body_string: ${responseBody?.string()}")
            }
        } catch (e: IOException) {
            // Connection and I/O errors are rewrapped with the original as cause, so callers
            // handle one exception type.
            throw DistantAssetPerformanceTrackingNetworkException("Network failure", e)
        } finally {
            closeQuietly(response)
            closeQuietly(responseBody)
        }
    }
}
