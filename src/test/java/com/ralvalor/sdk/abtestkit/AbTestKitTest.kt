/*
 * Exercises the A/B test resolver against the local server. Each test builds an AbTestModule over
 * a production config and resolves keys through a callback. It then checks the variation, whether
 * it was decided locally, how many requests reached the resolver host, and that a resolved test is
 * attached to logged events. setUp clears the resolver and event records before the server starts,
 * so assignments and counts seen in a test come from that test alone.
 */
package com.ralvalor.sdk.abtestkit

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.priraren.swipewipe.stubs.server.AbTestResolverServer
import com.priraren.swipewipe.stubs.server.EventCollector
import com.priraren.swipewipe.stubs.server.LocalServer
import com.ralvalor.sdk.appkits_helper_abtest.AbTestHelper
import com.ralvalor.sdk.eventkit.EventConfig
import com.ralvalor.sdk.eventkit.EventModule
import com.ralvalor.sdk.productionConfig
import com.ralvalor.sdk.startLocalServer
import com.ralvalor.sdk.waitUntil
import org.json.JSONArray
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AbTestKitTest {

    private val app: Application = ApplicationProvider.getApplicationContext()
    private val key = "sw_ab_test_no_ads"
    /**
     * "default_values" is also the default every resolve passes to resolveValue, so a fallback
     * returns it.
     */
    private val variations = listOf("default_values", "ads_disabled")
    private lateinit var server: LocalServer

    @Before
    fun setUp() {
        AbTestResolverServer.clear()
        EventCollector.clear()
        server = startLocalServer()
    }

    @After
    fun tearDown() = server.shutdown()

    /**
     * Makes one resolution synchronous. The callback only appends, waitUntil drives the main
     * looper until a result arrives, and single() fails if more than one callback fired.
     * onInternalError is ignored, so an error surfaces as the waitUntil timeout.
     */
    private fun resolve(resolver: AbTestResolver, key: String, validator: AbTestResolver.VariationValidator): AbTest {
        val results = mutableListOf<AbTest>()
        resolver.resolveValue(key, "default_values", validator, object : AbTestResolver.Callback {
            override fun onVariationResolved(abTest: AbTest) { results += abTest }
            override fun onInternalError(exception: Exception) = Unit
        })
        waitUntil { results.isNotEmpty() }
        return results.single()
    }

    /**
     * Requests to a host ending in ".appspot.com" are counted as resolver requests.
     */
    private fun resolverCalls() = server.calls.count { it.host.endsWith(".appspot.com") }

    @Test
    fun aKeyResolvesThroughTheServerAndIsThenReadFromTheStore() {
        val config = productionConfig(app)
        val resolver = AbTestModule(config, 1).abTestResolver
        val resolved = resolve(resolver, key) { it in variations }

        assertFalse(resolved.isLocal)
        assertEquals(AbTestResolverServer.assigned[config.installationId to key], resolved.variation)
        assertEquals(1, resolverCalls())
        // A second resolve with an always-true validator, then a fresh module on the same config,
        // both return the stored variation; the count staying at 1 shows neither asked the server.
        assertEquals(resolved.variation, resolve(resolver, key) { true }.variation)
        assertEquals(resolved.variation, AbTestModule(config, 1).abTestResolver.getResolvedAbTest(key).variation)
        assertEquals(1, resolverCalls())
    }

    @Test
    fun aRejectedOrUnknownVariationFallsBackToTheDefault() {
        val resolver = AbTestModule(productionConfig(app), 1).abTestResolver
        // A validator that rejects every variation and a key the server lacks both end on the
        // default with isLocal true.
        val rejected = resolve(resolver, key) { false }
        val unknown = resolve(resolver, "not_on_the_server") { true }

        assertEquals("default_values" to true, rejected.variation to rejected.isLocal)
        assertEquals("default_values" to true, unknown.variation to unknown.isLocal)
        // A key never resolved reads as "control", not as the default passed to resolveValue.
        assertEquals("control", resolver.getResolvedAbTest("never_asked").variation)
    }

    @Test
    fun resolvedTestsAreAddedToEveryEvent() {
        val config = productionConfig(app)
        val resolver = AbTestModule(config, 1).abTestResolver
        val variation = resolve(resolver, key) { it in variations }.variation
        val events = EventModule(EventConfig.Builder().build(config))
        // The interceptor is installed after the resolve, and the event still carries the resolved
        // test.
        AbTestHelper.installEventInterceptor(events, resolver)

        events.eventLogger.logEvent("with_abtests", "")
        // Moving the clock 200 ms per round lets delayed sending on the main looper run.
        waitUntil(stepMillis = 200) { EventCollector.ofType("with_abtests").isNotEmpty() }
        // The "abtests" field holds a JSON array as a string, with one entry per resolved key;
        // here there is one.
        val abtests = JSONArray(EventCollector.ofType("with_abtests").single().fields.getString("abtests"))
        assertEquals(1, abtests.length())
        assertEquals(key, abtests.getJSONObject(0).getString("abtest_key"))
        assertEquals(variation, abtests.getJSONObject(0).getString("variation"))
    }
}
