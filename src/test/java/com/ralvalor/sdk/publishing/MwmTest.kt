package com.ralvalor.sdk.publishing

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.priraren.swipewipe.stubs.server.EventCollector
import com.priraren.swipewipe.stubs.server.LocalServer
import com.priraren.swipewipe.stubs.server.HostRunner
import com.ralvalor.sdk.startLocalServer
import com.ralvalor.sdk.waitUntil
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import java.util.concurrent.atomic.AtomicReference

/**
 * The SDK as the app starts and calls it (SwipeApp.initializeMwm), against the local server and
 * the stand-ins. The kits are process-wide singletons, so one start serves the jobs below.
 */
@RunWith(HostRunner::class)
class MwmTest {

    private val app: Application = ApplicationProvider.getApplicationContext()
    private lateinit var server: LocalServer

    @Before
    fun setUp() {
        EventCollector.clear()
        server = startLocalServer()
    }

    @After
    fun tearDown() = server.shutdown()

    @Test
    fun initializeStartsEveryKitAndTheFacadeJobsRun() {
        val configuration = Configuration.Builder()
            .abTestVariations(mapOf("sw_ab_test_no_ads" to listOf("control", "ads_disabled")))
            .build(app, listOf(Placement("SWP#app_launch#onboarding", true), Placement("SWP#anywhere#store", false)))
        Mwm.initialize(configuration)
        var statusChanges = 0
        Mwm.addListener(object : Listener() {
            override fun onInitializationStatusChanged() { statusChanges++ }
        })

        // initialize: the kits reach their servers, the status ends INITIALIZED (the dynamic screen's
        // configuration may already be synchronized by another test in this process)
        waitUntil(stepMillis = 200, timeoutMillis = 30_000) { Mwm.getInitializationStatus() == InitializationStatus.INITIALIZED }
        assertTrue(statusChanges > 0)
        val paths = server.calls.map { it.path }
        assertTrue(paths.toString(), paths.containsAll(listOf("/anonymous/register", "/overview")))
        // premium: the ledger's inventory has no feature listed in the bundle
        assertFalse(Mwm.isPremium())

        // events: the installation id, the Firebase id and the activity report
        Mwm.setFirebaseInstallationId("firebase-1")
        Mwm.sendEvent("swipe", "month_done")
        waitUntil(stepMillis = 200) { EventCollector.ofType("activity_report").isNotEmpty() }
        val event = EventCollector.ofType("activity_report").single()
        assertEquals(Mwm.getInstallationId(), event.fields.getString("installation_id"))
        assertEquals("firebase-1", event.fields.getString("firebase_app_instance_id"))
        assertEquals("month_done", JSONObject(event.fields.getString("value")).getString("activity_report_content"))

        // A/B test: resolved by the server among the given variations; a local control gives the default
        val resolved = AtomicReference<String>()
        Mwm.resolveAbtest("sw_ab_test_no_ads", "control") { resolved.set(it) }
        waitUntil(stepMillis = 200) { resolved.get() != null }
        assertTrue(resolved.get() in listOf("control", "ads_disabled"))
    }
}
