// Local replacement of the SDK's servers (the hosts under `.example` and the A/B resolver on
// appspot.com): one MockWebServer on this machine's loopback that the start harness and the tests
// start. Each area adds its routes (a Route per host and path) in a file of its own beside this one.
package com.priraren.swipewipe.stubs.server

import com.ralvalor.sdk.plumbing.network.NetworkPlumbing
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.json.JSONObject
import java.util.concurrent.CopyOnWriteArrayList

/** One endpoint: the requests to a host ending in [hostSuffix] whose path starts with [pathPrefix]. */
class Route(val hostSuffix: String, val pathPrefix: String, val handle: (Call) -> MockResponse)

/** A request as the server received it, with the host the SDK addressed. */
class Call(val host: String, val request: RecordedRequest) {
    val path: String get() = request.requestUrl!!.encodedPath
    val body: String by lazy { request.body.readUtf8() }
    fun json(): JSONObject = JSONObject(body)
    fun header(name: String): String? = request.getHeader(name)
}

class LocalServer(routes: List<Route>) {
    private val server = MockWebServer()
    private val routes = routes.sortedByDescending { it.pathPrefix.length }

    /** Every request served so far, oldest first. */
    val calls = CopyOnWriteArrayList<Call>()

    fun start(): LocalServer {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                val call = Call(request.getHeader(ORIGINAL_HOST) ?: "", request)
                calls += call
                val route = routes.firstOrNull { call.host.endsWith(it.hostSuffix) && call.path.startsWith(it.pathPrefix) }
                    ?: return MockResponse().setResponseCode(404).setBody(error("not_found", "${call.host}${call.path}"))
                return try {
                    route.handle(call)
                } catch (e: Exception) {
                    MockResponse().setResponseCode(400).setBody(error("bad_request", e.toString()))
                }
            }
        }
        server.start(java.net.InetAddress.getLoopbackAddress(), 0)
        return this
    }

    fun shutdown() = server.shutdown()

    /** Sends every request for a server host to this server instead, the host kept in a header. */
    fun rewriteInterceptor() = Interceptor { chain ->
        val original = chain.request()
        val host = original.url.host
        if (SERVER_HOSTS.none { host.endsWith(it) }) return@Interceptor chain.proceed(original)
        val url = original.url.newBuilder().scheme("http").host(server.hostName).port(server.port).build()
        chain.proceed(original.newBuilder().url(url).header(ORIGINAL_HOST, host).build())
    }

    /** Points the SDK's shared OkHttp client (and every client derived from it) at this server. */
    fun installIntoSdk() {
        NetworkPlumbing.installSharedOkHttpClient(OkHttpClient.Builder().addInterceptor(rewriteInterceptor()).build())
    }

    companion object {
        const val ORIGINAL_HOST = "X-Original-Host"
        val SERVER_HOSTS = listOf(".example", ".appspot.com")

        fun json(body: Any, code: Int = 200): MockResponse =
            MockResponse().setResponseCode(code).setHeader("Content-Type", "application/json").setBody(body.toString())

        fun error(kind: String, message: String): String = JSONObject().put("kind", kind).put("message", message).toString()

        /** The server of the host process (a test sandbox or the start command): started once, never stopped. */
        val shared: LocalServer by lazy { LocalServer(allRoutes()).start() }

        /** Every route of every area. */
        fun allRoutes(): List<Route> = listOf<List<Route>>(
            EventCollector.routes,
            AbTestResolverServer.routes,
            HeartbeatServer.routes,
            InstallTracking.routes,
            AccountService().routes,
            billingRoutes,
            AdsEventsTracker.routes,
            DynamicScreenServer.routes,
        ).flatten()
    }
}
