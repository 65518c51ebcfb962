/*
 * Builds the HttpBackendClient, whose OkHttpClient is derived from the shared NetworkPlumbing
 * client on first use. It adds an interceptor that stamps every request with a User-Agent of the
 * form android/appId/versionName. When logging is enabled, it also adds a body-level logging
 * interceptor.
 */
package callanix

import com.ralvalor.sdk.plumbing.network.NetworkPlumbing
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import java.util.concurrent.TimeUnit

/** Creates the [HttpBackendClient], whose [OkHttpClient] sends a User-Agent
 * header and optionally logs request and response bodies. */
class HttpClientFactory(
    private val appId: String,
    private val appVersionName: String,
    private val loggingEnabled: Boolean,
) {

    companion object {
        private fun buildOkHttpClient(factory: HttpClientFactory): OkHttpClient {
            // newBuilder keeps the shared client's connection pool and dispatcher while letting
            // this copy add its own interceptors and timeout.
            val builder: OkHttpClient.Builder = NetworkPlumbing.sharedOkHttpClient.newBuilder()
            builder.addInterceptor(factory.createUserAgentInterceptor())
            // This is added after the User-Agent interceptor, so the logged request already
            // carries the rewritten header.
            if (factory.loggingEnabled) {
                val interceptor = HttpLoggingInterceptor()
                interceptor.level = HttpLoggingInterceptor.Level.BODY
                builder.addInterceptor(interceptor)
            }
            builder.connectTimeout(15, TimeUnit.SECONDS)
            return builder.build()
        }

        private fun proceedWithUserAgent(userAgent: String, chain: Interceptor.Chain): Response {
            val originRequest = chain.request()
            val requestUserAgent = originRequest.newBuilder().header("User-Agent", userAgent).build()
            return chain.proceed(requestUserAgent)
        }
    }

    fun createHttpClient(): HttpBackendClient {
        return HttpBackendClient(lazy(LazyThreadSafetyMode.NONE) { buildOkHttpClient(this) })
    }

    fun createUserAgentInterceptor(): Interceptor {
        // For appId "abc" and appVersionName "1.2" this gives "android/abc/1.2"; header() then
        // replaces any User-Agent the request already had.
        val userAgent = "android/$appId/$appVersionName"
        return Interceptor {
            proceedWithUserAgent(userAgent, it)
        }
    }
}
