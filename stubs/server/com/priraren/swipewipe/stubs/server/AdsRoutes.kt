// The ads-events tracker (ad service: plain stand-in): keeps every batch of ad performance events
// that the ads kit posts to /mediation/max/app/<appId>/device-type/android/events, and answers 200.
package com.priraren.swipewipe.stubs.server

import okhttp3.mockwebserver.MockResponse
import org.json.JSONArray
import org.json.JSONObject
import java.util.concurrent.CopyOnWriteArrayList

/** The events received, oldest first. */
val adsEvents = CopyOnWriteArrayList<JSONObject>()

val adsRoutes = listOf(
    Route("ads-events.example", "/mediation/max/") { call ->
        val batch = JSONArray(call.body)
        for (i in 0 until batch.length()) adsEvents += batch.getJSONObject(i)
        MockResponse().setResponseCode(200)
    }
)
