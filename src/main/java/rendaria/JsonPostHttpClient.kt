/*
 * Sends a JSONArray as the body of a blocking JSON POST through OkHttp and turns non-2xx responses
 * and I/O errors into HttpRequestException. The client is derived once at construction, with full
 * body logging added only when InitializationFlag reports initialized, and each call closes its
 * response whatever the outcome.
 */
package rendaria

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

/**
 * POST a json payload to a given url.
 */
internal class JsonPostHttpClient(sharedHttpClient: OkHttpClient) : DynamicScreenEventSender {

    companion object {
        private val JSON_MEDIA_TYPE = "application/json; charset=utf-8".toMediaTypeOrNull()

        /**
         * Null receivers are skipped and any Throwable from close is swallowed, so cleanup in
         * finally cannot replace an exception already being thrown.
         */
        private fun Closeable?.closeQuietly() {
            try {
                this?.close()
            } catch (ignored: Throwable) {
            }
        }
    }

    private val httpClient = sharedHttpClient.withLoggingIfDebug()

    private fun OkHttpClient.withLoggingIfDebug(): OkHttpClient {
        if (!InitializationFlag.isInitialized()) {
            return this
        }

        // newBuilder keeps the shared client's connection pool and settings; BODY level logs
        // request and response bodies.
        return this
            .newBuilder()
            .addInterceptor(HttpLoggingInterceptor().apply {
                level = HttpLoggingInterceptor.Level.BODY
            })
            .build()
    }

    /**
     * Send the data via POST to the targeted URL.
     */
    @Throws(HttpRequestException::class)
    override fun sendEvent(url: String, headers: Map<String, String>, body: JSONArray) {
        val request = Request
            .Builder()
            .url(url)
            .headers(headers.toHeaders())
            .post(body.toString().toRequestBody(JSON_MEDIA_TYPE))
            .build()

        var response: Response? = null
        var responseBody: ResponseBody? = null
        try {
            response = httpClient.newCall(request).execute()
            responseBody = response.body
            // Any code outside 200..299 fails; the body text is read into the message before
            // finally closes it.
            if (!response.isSuccessful) {
                throw HttpRequestException(
                    "Http request failed. response_code: ${response.code}. response_body_string: ${responseBody?.string()}"
                )
            }
        } catch (e: IOException) {
            throw HttpRequestException("Network failure", e)
        } finally {
            response.closeQuietly()
            responseBody.closeQuietly()
        }

    }

}
