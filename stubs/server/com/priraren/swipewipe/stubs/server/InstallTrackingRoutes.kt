// Install tracking (obbevel's InstallReferrerBackendClient): keeps each install referrer pushed to
// playstore.install-tracking.example/push?app_key=<app id>.
package com.priraren.swipewipe.stubs.server

import org.json.JSONObject
import java.util.concurrent.CopyOnWriteArrayList

object InstallTracking {
    class Push(val appKey: String, val referrer: JSONObject)

    val pushes = CopyOnWriteArrayList<Push>()

    fun clear() = pushes.clear()

    val routes = listOf(Route("install-tracking.example", "/push") { call ->
        val appKey = call.request.requestUrl!!.queryParameter("app_key")
            ?: return@Route LocalServer.json(LocalServer.error("bad_request", "no app_key"), 400)
        val referrer = call.json()
        require(referrer.has("installation_id") && referrer.has("install_referrer")) { "no installation_id or install_referrer" }
        pushes += Push(appKey, referrer)
        LocalServer.json(JSONObject())
    })
}
