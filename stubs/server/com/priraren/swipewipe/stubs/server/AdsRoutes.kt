// The ads-events tracker (ad service: plain stand-in): keeps every ad performance event that the
// ads kit posts to {dev.,}ads-events.example/mediation/max/app/<appId>/device-type/android/events,
// and answers 200.
package com.priraren.swipewipe.stubs.server

import okhttp3.mockwebserver.MockResponse
import org.json.JSONArray
import org.json.JSONObject
import java.util.concurrent.CopyOnWriteArrayList

object AdsEventsTracker {
    /** The events received, oldest first. */
    val events = CopyOnWriteArrayList<JSONObject>()

    val routes = listOf(Route("ads-events.example", "/mediation/max/") { call ->
        val batch = JSONArray(call.body)
        for (i in 0 until batch.length()) events += batch.getJSONObject(i)
        MockResponse().setResponseCode(200)
    })
}
