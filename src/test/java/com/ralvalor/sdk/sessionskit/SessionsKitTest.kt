/*
 * Tests session heartbeats against a local server: the foreground session tied to a resumed
 * activity, and a custom session started and stopped by name. Each test builds a SessionsKitModule
 * with a 1000 ms frequency and counts pings in HeartbeatServer by installation id and kind.
 * stillBeating then tells whether that count keeps growing. setUp clears the heartbeat counts and
 * starts the server; tearDown shuts it down.
 */
package com.ralvalor.sdk.sessionskit

import android.app.Activity
import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.priraren.swipewipe.stubs.server.HeartbeatServer
import com.priraren.swipewipe.stubs.server.LocalServer
import com.ralvalor.sdk.productionConfig
import com.ralvalor.sdk.startLocalServer
import com.ralvalor.sdk.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SessionsKitTest {

    private val app: Application = ApplicationProvider.getApplicationContext()
    private lateinit var server: LocalServer

    @Before
    fun setUp() {
        HeartbeatServer.clear()
        server = startLocalServer()
    }

    @After
    fun tearDown() = server.shutdown()

    /** Moves the clock 3 s in small steps and tells whether [count] still grew. */
    private fun stillBeating(count: () -> Int): Boolean {
        val before = count()
        var waited = 0
        waitUntil(stepMillis = 100) { waited++ >= 30 }
        // The extra 200 ms gives a ping already on its way time to be counted before the second
        // read.
        Thread.sleep(200)
        return count() > before
    }

    @Test
    fun theForegroundSessionPingsWhileAnActivityIsResumedAndStopsAfter() {
        val config = productionConfig(app)
        // The death delay of 500 ms is shorter than the 1000 ms frequency.
        SessionsKitModule(SessionsKitConfig(config, frequencyInMillis = 1000, deathDelayInMillis = 500))
        val foreground = { HeartbeatServer.count(config.installationId, HeartbeatServer.FOREGROUND) }

        val activity = Robolectric.buildActivity(Activity::class.java).setup()
        // Resuming the activity starts foreground pings; three of them show they repeat.
        waitUntil(stepMillis = 100) { foreground() >= 3 }
        // The most recent request must carry the Android device type header.
        assertEquals("android", server.calls.last().header("X-Device-Type"))

        activity.pause()
        // The result is ignored: pings may still land within the death delay, so only the next
        // window must show no growth.
        stillBeating(foreground) // dies within its death delay
        assertFalse(stillBeating(foreground))
    }

    @Test
    fun aCustomSessionPingsItsKindUntilStopped() {
        val config = productionConfig(app)
        val manager = SessionsKitModule(SessionsKitConfig(config, frequencyInMillis = 1000)).getSessionsManager()
        val video = { HeartbeatServer.count(config.installationId, "video") }

        manager.startEmitter("video")
        waitUntil(stepMillis = 100) { video() >= 2 }
        manager.stopEmitter("video")
        // The result is ignored for the same reason: a ping under way may still be counted.
        stillBeating(video)
        assertFalse(stillBeating(video))
        // No activity was resumed in this test, so only the custom kind was pinged.
        assertEquals(0, HeartbeatServer.count(config.installationId, HeartbeatServer.FOREGROUND))
    }
}
