/*
 * Exercises the event module end to end against a local server: each test logs events through the
 * module's logger and then looks at one of two places. The first is the server-side
 * EventCollector, which shows that an event was posted. The second is the "events" string in the
 * "mwm_publishing_sdk_event" shared preferences, which shows that an event was kept on the device.
 * setUp clears the collector, starts the server and builds a fresh module before every test, and
 * tearDown shuts the server down. Connectivity is changed through Robolectric shadows of
 * ConnectivityManager, either the active network info or the network callback the module
 * registered.
 */
package com.ralvalor.sdk.eventkit

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import androidx.test.core.app.ApplicationProvider
import com.priraren.swipewipe.stubs.server.EventCollector
import com.priraren.swipewipe.stubs.server.LocalServer
import com.ralvalor.sdk.productionConfig
import com.ralvalor.sdk.startLocalServer
import com.ralvalor.sdk.waitUntil
import org.json.JSONArray
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetwork

@RunWith(RobolectricTestRunner::class)
class EventKitTest {

    private val app: Application = ApplicationProvider.getApplicationContext()
    private lateinit var server: LocalServer
    private lateinit var module: EventModule

    @Before
    fun setUp() {
        // Clearing first means ofType(...).single() in a test only sees events logged by that
        // test.
        EventCollector.clear()
        server = startLocalServer()
        // A new module per test; its eventConfig supplies the installationId compared in the first
        // test.
        module = EventModule(EventConfig.Builder().build(productionConfig(app)))
    }

    @After
    fun tearDown() = server.shutdown()

    @Test
    fun loggedEventReachesTheCollectorWithItsFieldsAndHeaders() {
        module.eventLogger.logEvent("swipe_done", "12")
        // logEvent returns before the batch is posted, so the test waits on the collector rather
        // than asserting at once.
        waitUntil(stepMillis = 200) { EventCollector.ofType("swipe_done").isNotEmpty() }

        // single() also fails if the same event arrived twice.
        val event = EventCollector.ofType("swipe_done").single()
        assertEquals("gcp-test", event.gcpId)
        assertEquals("android", event.platform)
        assertEquals("12", event.fields.getString("value"))
        assertEquals(module.eventConfig.installationId, event.fields.getString("installation_id"))
        assertTrue(event.fields.getString("apps_flyer_id").isNotEmpty())
        assertTrue(event.fields.getString("vendor_id").isNotEmpty())
        assertTrue(event.fields.getBoolean("online"))
        // The configs field is a JSON array string of key/value objects; each is turned into
        // "key=value" and compared as a set, so their order does not matter.
        val configs = JSONArray(event.fields.getString("configs"))
        assertEquals(setOf("store_distribution=google", "mobile_services=google"),
            (0 until configs.length()).map { configs.getJSONObject(it).let { c -> "${c.getString("key")}=${c.getString("value")}" } }.toSet())
        assertEquals("app-token", event.headers["X-App-Key"])
        assertEquals("prod", event.headers["X-Env"])
        assertEquals("com.priraren.swipewipe/2.03.03 okhttp/4.12.0", event.headers["User-Agent"])
    }

    @Test
    fun offlineEventsAreKeptAndSentWithTheNextOnlineBatch() {
        val connectivity = app.getSystemService(ConnectivityManager::class.java)!!
        // Saved so the original network can be restored after the offline phase.
        val network = connectivity.activeNetworkInfo
        // A null active network info makes the device look offline to the module.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        module.eventLogger.logEvent("while_offline", "")
        val stored = app.getSharedPreferences("mwm_publishing_sdk_event", Context.MODE_PRIVATE)
        // Finding the event name in the stored string shows the event was kept instead of posted.
        waitUntil { stored.getString("events", "")!!.contains("while_offline") }

        shadowOf(connectivity).setActiveNetworkInfo(network)
        // An event logged once online again; waiting for it shows that a batch went out after the
        // network came back.
        module.eventLogger.logEvent("back_online", "")
        waitUntil(stepMillis = 200) { EventCollector.ofType("back_online").isNotEmpty() }

        // The kept event arrives with online still false, the state when it was logged, and the
        // stored string no longer holds it.
        assertFalse(EventCollector.ofType("while_offline").single().fields.getBoolean("online"))
        assertFalse(stored.getString("events", "")!!.contains("while_offline"))
    }

    @Test
    fun losingOneOfTwoNetworksKeepsTheDeviceOnline() {
        val connectivity = app.getSystemService(ConnectivityManager::class.java)!!
        // single() requires that exactly one network callback is registered.
        val callback = shadowOf(connectivity).networkCallbacks.single()
        val (wifi, mobile) = ShadowNetwork.newInstance(1) to ShadowNetwork.newInstance(2)
        callback.onAvailable(wifi)
        callback.onAvailable(mobile)
        // Mobile is still available after wifi is lost, so the event below must still be sent with
        // online true.
        callback.onLost(wifi)
        module.eventLogger.logEvent("on_mobile_data", "")
        waitUntil(stepMillis = 200) { EventCollector.ofType("on_mobile_data").isNotEmpty() }
        assertTrue(EventCollector.ofType("on_mobile_data").single().fields.getBoolean("online"))

        // With both networks lost, the next event must be stored rather than posted.
        callback.onLost(mobile)
        module.eventLogger.logEvent("no_network_left", "")
        val stored = app.getSharedPreferences("mwm_publishing_sdk_event", Context.MODE_PRIVATE)
        waitUntil { stored.getString("events", "")!!.contains("no_network_left") }
    }

    @Test
    fun aBatchWhosePostFailsIsKeptForTheNextOne() {
        // With the server down the post fails, and the event must end up in storage.
        server.shutdown()
        module.eventLogger.logEvent("post_failed", "")
        val stored = app.getSharedPreferences("mwm_publishing_sdk_event", Context.MODE_PRIVATE)
        waitUntil(stepMillis = 200) { stored.getString("events", "")!!.contains("post_failed") }
    }

    @Test
    fun aBatchGoesOutAtTwentyEventsOrWhenItsDelayIsOver() {
        module.eventLogger.logEvent("first", "")
        waitUntil(stepMillis = 200) { EventCollector.ofType("first").isNotEmpty() }
        // The cast is needed to reach pendingEvents, which the test reads to know that all
        // nineteen events are queued.
        val sender = module.eventSender as EventSenderImpl
        // Counted after the first event has gone out, so the comparisons below only see batches
        // sent during this part.
        val batchesBefore = EventCollector.batches

        // Nineteen queued events stay one below the batch size of twenty.
        repeat(19) { module.eventLogger.logEvent("batched", "$it") }
        waitUntil { sender.pendingEvents.size == 19 }
        // Gives an early send time to happen; the batch count must still be unchanged.
        Thread.sleep(300)
        assertEquals(batchesBefore, EventCollector.batches)

        // The twentieth event must release exactly one batch that holds all twenty.
        module.eventLogger.logEvent("batched", "19")
        waitUntil { EventCollector.ofType("batched").size == 20 }
        assertEquals(batchesBefore + 1, EventCollector.batches)
        // local_event_index must rise in order and be consecutive: twenty events span 19, e.g. 40
        // to 59.
        val indexes = EventCollector.ofType("batched").map { it.fields.getLong("local_event_index") }
        assertEquals(indexes.sorted(), indexes)
        assertEquals(19L, indexes.last() - indexes.first())
    }
}
