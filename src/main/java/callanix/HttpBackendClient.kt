/*
 * Wraps a lazily built OkHttp client to run blocking HTTP calls and return each response body as a
 * string. The get and post methods build a Request and pass it to execute. execute runs the call
 * on the current thread and turns a non-success status into a BackendException that carries the
 * parsed error fields. It also wraps network I/O failures in that same exception type. The
 * OkHttpClient is only created on the first execute, through the Lazy passed in.
 */
package callanix

import okhttp3.Headers.Companion.toHeaders
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.ResponseBody
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException

/** Sends requests to a backend and returns the response body as a string.
 * The response is not parsed, except the "message" and "kind" fields
 * of an error response, which are put into the [BackendException]. */
class HttpBackendClient constructor(
    private val okHttpClient: Lazy<OkHttpClient>,
) : BackendClient {

    companion object {

        private val JSON_MEDIA_TYPE =
            "application/json; charset=utf-8".toMediaTypeOrNull()

        fun parseBackendError(
            backendResponseBody: String,
            statusCode: Int
        ): BackendException {
            // A missing field or a non-JSON body throws JSONException and falls back to the raw
            // body. For example, {"message":"m","kind":"k"} with 404 gives "message: m, kind: k,
            // http code: 404", while the plain text oops gives "Error backend message: oops, http
            // code: 404".
            val fields = try {
                val jsonObject = JSONObject(backendResponseBody)
                val message = jsonObject.getString("message")
                val kind = jsonObject.getString("kind")
                "message: $message, kind: $kind"
            } catch (jsonException: JSONException) {
                // Keep the body as it is when it cannot be parsed.
                "Error backend message: $backendResponseBody"
            }
            return BackendException("$fields, http code: $statusCode", statusCode = statusCode)
        }

        private fun closeResponse(responseBody: ResponseBody?, response: Response?) {
            responseBody?.close()
            response?.close()
        }
    }

    fun execute(request: Request): String {
        // These are declared outside the try so the finally block can close whatever was obtained,
        // and so the catch can report the status code, which stays null when the call failed
        // before any response arrived.
        var response: Response? = null
        var responseBody: ResponseBody? = null
        return try {
            response = okHttpClient.value.newCall(request).execute()
            responseBody = response.body
            if (!response.isSuccessful) {
                // The BackendException thrown here is not an IOException, so it passes the catch
                // below unwrapped, whereas an I/O failure while reading a body is wrapped there.
                throw parseBackendError(responseBody!!.string(), response.code)
            }
            responseBody!!.string()
        } catch (exception: IOException) {
            throw BackendException(
                "Failed ${request.url}",
                exception,
                response?.code,
            )
        } finally {
            closeResponse(responseBody, response)
        }
    }

    override fun get(url: String, headers: HashMap<String, String>): String {
        val request = Request.Builder()
            .url(url)
            .headers(headers.toHeaders())
            .build()
        return execute(request)
    }

    fun post(url: String, headers: HashMap<String, String>, body: JSONObject): String {
        val request = Request.Builder()
            .url(url)
            .headers(headers.toHeaders())
            .post(body.toString().toRequestBody(JSON_MEDIA_TYPE))
            .build()
        return execute(request)
    }
}
