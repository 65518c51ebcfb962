// The event collector (eventkit's OkHttpEventApi): keeps every event posted to
// {dev.,}event.eventhost.example/{gcpId}/{android|hms}/insert, with the request's headers.
package com.priraren.swipewipe.stubs.server

import org.json.JSONObject
import java.util.concurrent.CopyOnWriteArrayList

object EventCollector {
    /** One event as it was stored: the project and platform of the path, the headers of its batch. */
    class StoredEvent(val gcpId: String, val platform: String, val headers: Map<String, String>, val fields: JSONObject) {
        val type: String get() = fields.getString("event_type")
    }

    private val PATH = Regex("^/([^/]+)/(android|hms)/insert$")

    val events = CopyOnWriteArrayList<StoredEvent>()

    /** The number of batches received. */
    @Volatile var batches = 0
        private set

    fun ofType(type: String): List<StoredEvent> = events.filter { it.type == type }

    fun clear() {
        events.clear()
        batches = 0
    }

    val routes = listOf(Route("event.eventhost.example", "/") { call ->
        val match = PATH.matchEntire(call.path)
            ?: return@Route LocalServer.json(LocalServer.error("not_found", call.path), 404)
        if (call.request.method != "POST") return@Route LocalServer.json(LocalServer.error("method_not_allowed", call.request.method!!), 405)
        val batch = call.json().getJSONArray("events")
        val headers = call.request.headers.associate { it.first to it.second }
        val received = (0 until batch.length()).map { i ->
            val fields = batch.getJSONObject(i)
            require(fields.has("event_type") && fields.has("installation_id")) { "event $i lacks event_type or installation_id" }
            StoredEvent(match.groupValues[1], match.groupValues[2], headers, fields)
        }
        events.addAll(received)
        batches++
        LocalServer.json(JSONObject().put("inserted", received.size))
    })
}
