// The A/B test resolver (abtestkit's NetworkAbTestResolver) on {dev-dot-,}abtesting-dot-<project>.appspot.com/v1:
// for {installation_id, abtest_key} it picks one of the test's variations at random, keeps it for
// that installation and answers {key: <variation>}; the same installation gets the same variation again.
package com.priraren.swipewipe.stubs.server

import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap
import kotlin.random.Random

object AbTestResolverServer {
    /** The tests the server knows, with their variations: the app's own test to begin with. */
    val variations = ConcurrentHashMap(mapOf("sw_ab_test_no_ads" to listOf("default_values", "ads_disabled")))

    /** The variation given to each (installation id, test key). */
    val assigned = ConcurrentHashMap<Pair<String, String>, String>()

    fun clear() = assigned.clear()

    val routes = listOf(Route(".appspot.com", "/v1") { call ->
        val body = call.json()
        val installationId = body.getString("installation_id")
        val key = body.getString("abtest_key")
        val choices = variations[key]
            ?: return@Route LocalServer.json(LocalServer.error("not_found", "no A/B test $key"), 404)
        val variation = assigned.computeIfAbsent(installationId to key) { choices[Random.nextInt(choices.size)] }
        LocalServer.json(JSONObject().put("key", variation))
    })
}
