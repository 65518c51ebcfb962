/*
 * Posts one JSON array with the given headers through OkHttp and turns every unsuccessful outcome
 * into EventSendException. A non-2xx response throws with the status code and the body text, and
 * an IOException is wrapped as a network failure. In every case the response and its body are
 * closed quietly afterwards. The OkHttp client is derived once per instance from the shared
 * client, and when the SDK is initialized it logs full bodies with the app token header redacted.
 */
package dalnonix

import com.ralvalor.sdk.plumbing.network.NetworkPlumbing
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

class TrackingHttpClient : EventSender {
    private val httpClient = createHttpClient()

    @Throws(EventSendException::class)
    override fun sendEvent(url: String, headers: Map<String, String>, body: JSONArray) {
        val request = Request.Builder()
            .url(url)
            .headers(headers.toHeaders())
            .post(body.toString().toRequestBody(JSON_MEDIA_TYPE))
            .build()
        var response: Response? = null
        var responseBody: ResponseBody? = null
        try {
            // execute() blocks until the response arrives, so this method must not run on the main
            // thread. The batching sender calls it through the worker handler.
            response = httpClient.newCall(request).execute()
            responseBody = response.body
            if (response.isSuccessful) {
                // success
            } else {
                // Reading the body text here can throw IOException, which the catch below reports
                // as a network failure. EventSendException itself is not an IOException, so it
                // passes through that catch unchanged.
                throw EventSendException(
                    "Http request failed." +
                            " response_code: ${response.code}." +
                            " response_body_string: ${responseBody?.string()}"
                )
            }
        } catch (exception: IOException) {
            throw EventSendException("Network failure", exception)
        } finally {
            response.closeQuietly()
            responseBody.closeQuietly()
        }
    }

    /**
     * The SDK state is read only once, at construction, so later changes to it do not switch
     * logging on or off for an existing instance.
     */
    private fun createHttpClient(): OkHttpClient = if (SdkState.isInitialized()) {
        // log request and response bodies
        NetworkPlumbing.sharedOkHttpClient.newBuilder()
            .addInterceptor(HttpLoggingInterceptor().apply {
                level = HttpLoggingInterceptor.Level.BODY
                redactHeader("X-App-Token")
            })
            .build()
    } else {
        NetworkPlumbing.sharedOkHttpClient
    }

    companion object {
        private val JSON_MEDIA_TYPE = "application/json; charset=utf-8".toMediaTypeOrNull()

        // closes without propagating failures
        private fun Closeable?.closeQuietly() {
            // Closing a null receiver does nothing, and any exception thrown by close is swallowed
            // so that cleanup cannot replace the exception already being thrown.
            try {
                this?.close()
            } catch (ignored: Exception) {
            }
        }
    }
}
