/*
 * Supplies OkHttp clients and the service base URL for account requests. A plain client, derived
 * from the shared client, adds a user-agent header and logging. A second client wraps it with an
 * interceptor that attaches the current bearer token and an authenticator that refreshes the token
 * once after a 401. Both are built lazily on first use, and building the second also builds the
 * first. getAuthHttpClient and getBaseClient return the token client; getHttpClient and
 * getAuthenticatedClient return the plain one.
 */
package velvera

import com.ralvalor.sdk.accountkit2.AccessToken
import com.ralvalor.sdk.accountkit2.AccountConfig
import com.ralvalor.sdk.plumbing.network.NetworkPlumbing
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor

class AuthHttpClientProvider(
    private val appConfig: AccountConfig.App,
    private val accessToken: AccessToken,
    private val networkConfig: AccountConfig.Network
) : ApiConfig {

    // Client with user agent and logging only.
    private val authenticatedClient = lazy { buildBaseClient() }

    // Same client with the bearer token and the refreshing authenticator added.
    private val baseClient = lazy { withAuthentication(authenticatedClient.value) }

    /**
     * The when covers both environments, so adding an environment will not compile until it is
     * mapped here.
     */
    override fun getBaseUrl(): String =
            when (appConfig.environment) {
                AccountConfig.App.Environment.DEVELOPMENT -> "https://dev.account.service.example"
                AccountConfig.App.Environment.PRODUCTION -> "https://prod.account.service.example"
            }

    override fun getAuthHttpClient(): OkHttpClient = baseClient.value

    private fun buildBaseClient(): OkHttpClient {
        // newBuilder keeps the shared client's connection pool and dispatcher while adding these
        // interceptors to this client alone.
        val builder = NetworkPlumbing.sharedOkHttpClient.newBuilder()
        builder.addInterceptor(createUserAgentInterceptor(appConfig))
        builder.addInterceptor(createLoggingInterceptor())
        return builder.build()
    }

    /**
     * Maps the SDK log level one-to-one onto the OkHttp logging level.
     */
    private fun createLoggingInterceptor() =
        HttpLoggingInterceptor().apply {
            level =
                when (networkConfig.logLevel) {
                    AccountConfig.Network.LogLevel.NONE -> HttpLoggingInterceptor.Level.NONE
                    AccountConfig.Network.LogLevel.BASIC -> HttpLoggingInterceptor.Level.BASIC
                    AccountConfig.Network.LogLevel.HEADERS -> HttpLoggingInterceptor.Level.HEADERS
                    AccountConfig.Network.LogLevel.BODY -> HttpLoggingInterceptor.Level.BODY
                }
        }

    private fun createUserAgentInterceptor(appConfig: AccountConfig.App): Interceptor {
        // Produces a value of the form android/<appId>/<appVersionName>, computed once when the
        // interceptor is created.
        val userAgentHeader =
            buildString {
                append("android/")
                append(appConfig.appId)
                append("/")
                append(appConfig.appVersionName)
            }
        return Interceptor { chain ->
            val original = chain.request()
            val requestWithUserAgent =
                original.newBuilder()
                    .header("User-Agent", userAgentHeader)
                    .build()
            // header() replaces any User-Agent the caller set, so every request carries this
            // value.
            chain.proceed(requestWithUserAgent)
        }
    }

    fun getBaseClient(): OkHttpClient = baseClient.value

    fun getAuthenticatedClient(): OkHttpClient = authenticatedClient.value

    override fun getHttpClient(): OkHttpClient = authenticatedClient.value

    /**
     * The token interceptor is added after the user-agent and logging interceptors, so it runs
     * last and the logged request does not yet carry the Authorization header.
     */
    fun withAuthentication(client: OkHttpClient): OkHttpClient =
        client
            .newBuilder()
            .authenticator { _, response ->
                if (response.priorResponse != null) {
                    // A prior response means this request was already retried after a 401, so null
                    // stops further attempts and the 401 reaches the caller.
                    null
                } else {
                    // Refreshes are serialized on the provider, so concurrent 401s refresh one
                    // after another rather than in parallel.
                    synchronized(this@AuthHttpClientProvider) {
                        when (val refreshedToken = accessToken.refresh()) {
                            is AccessToken.Snapshot.Valid -> {
                                // Retries the failed request with the new token; any non-Valid
                                // snapshot returns null and gives up.
                                response.request.newBuilder()
                                    .addAuthHeader(refreshedToken)
                                    .build()
                            }

                            else -> null
                        }
                    }
                }
            }
            .addInterceptor { chain -> interceptWithToken(chain) }
            .build()

    /**
     * With an Invalid snapshot the request goes out without Authorization; if the server answers
     * 401, the authenticator then tries a refresh.
     */
    private fun interceptWithToken(chain: Interceptor.Chain): Response {
        val snapshot = accessToken.value()

        val requestBuilder =
            when (snapshot) {
                AccessToken.Snapshot.Invalid -> chain.request()
                is AccessToken.Snapshot.Valid -> buildAuthRequest(chain, snapshot)
            }

        return chain.proceed(requestBuilder)
    }

    private fun buildAuthRequest(
        chain: Interceptor.Chain,
        valid: AccessToken.Snapshot.Valid
    ): Request {
        val original = chain.request()
        return original.newBuilder()
            .addAuthHeader(valid)
            .build()
    }

    private fun Request.Builder.addAuthHeader(
        valid: AccessToken.Snapshot.Valid
    ): Request.Builder {
        // header() replaces any existing Authorization value, so a retry built from the failed
        // request carries only the refreshed token.
        return header("Authorization", "Bearer ${valid.value}")
    }
}
