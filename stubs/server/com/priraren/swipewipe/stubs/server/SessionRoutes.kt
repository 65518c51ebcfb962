// The session heartbeat endpoint (melvovik's HttpHeartbeatSender): {staging.,}service.example/ping for
// the foreground session and /ping/<kind> for a custom one. It counts the pings per installation and kind.
package com.priraren.swipewipe.stubs.server

import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

object HeartbeatServer {
    private val HOSTS = setOf("service.example", "staging.service.example")
    const val FOREGROUND = "foreground"

    private val pings = ConcurrentHashMap<Pair<String, String>, AtomicInteger>()

    fun count(installationId: String, kind: String): Int = pings[installationId to kind]?.get() ?: 0

    fun clear() = pings.clear()

    val routes = listOf(Route("service.example", "/ping") { call ->
        if (call.host !in HOSTS) return@Route LocalServer.json(LocalServer.error("not_found", call.host + call.path), 404)
        val installationId = requireNotNull(call.header("X-Installation-Id")) { "no X-Installation-Id" }
        val kind = when (val rest = call.path.removePrefix("/ping")) {
            "" -> FOREGROUND
            else -> rest.removePrefix("/").also { require(it.isNotEmpty() && '/' !in it) { "bad kind $rest" } }
        }
        val total = pings.computeIfAbsent(installationId to kind) { AtomicInteger() }.incrementAndGet()
        LocalServer.json(JSONObject().put("kind", kind).put("count", total))
    })
}
