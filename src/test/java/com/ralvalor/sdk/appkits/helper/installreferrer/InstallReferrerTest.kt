/*
 * Runs InstallReferrerHelper against a Play Store package that Robolectric registers and binds to
 * an in-process referrer service, then checks what reaches InstallTracking. setUp installs the
 * package, declares its service and intent filter, and maps bindService for that component to the
 * playStore stub. The test calls sendInstallInformation twice and expects a single push that
 * carries the stub's referrer together with the config's installation id.
 */
package com.ralvalor.sdk.appkits.helper.installreferrer

import android.app.Application
import android.content.ComponentName
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Bundle
import androidx.test.core.app.ApplicationProvider
import com.google.android.finsky.externalreferrer.IGetInstallReferrerService
import com.priraren.swipewipe.stubs.server.EventCollector
import com.priraren.swipewipe.stubs.server.InstallTracking
import com.priraren.swipewipe.stubs.server.LocalServer
import com.ralvalor.sdk.eventkit.EventConfig
import com.ralvalor.sdk.eventkit.EventModule
import com.ralvalor.sdk.productionConfig
import com.ralvalor.sdk.startLocalServer
import com.ralvalor.sdk.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class InstallReferrerTest {

    private val app: Application = ApplicationProvider.getApplicationContext()
    private lateinit var server: LocalServer

    /** The device's Play Store, answering the referrer of this install. */
    private val playStore = object : IGetInstallReferrerService.Stub() {
        override fun c(request: Bundle): Bundle = Bundle().apply {
            putString("install_referrer", "utm_source=test_campaign")
            putLong("referrer_click_timestamp_seconds", 1_700_000_000)
            putLong("install_begin_timestamp_seconds", 1_700_000_100)
            putBoolean("google_play_instant", false)
        }
    }

    @Before
    fun setUp() {
        InstallTracking.clear()
        EventCollector.clear()
        server = startLocalServer()
        // Without the installed package, the registered service with its intent filter, and the
        // binder mapping, the helper would have no service to bind to.
        val component = ComponentName("com.android.vending", "com.google.android.finsky.externalreferrer.GetInstallReferrerService")
        val packages = shadowOf(app.packageManager)
        packages.installPackage(PackageInfo().apply {
            packageName = component.packageName
            @Suppress("DEPRECATION")
            versionCode = 90_000_000
            applicationInfo = ApplicationInfo().apply { packageName = component.packageName }
        })
        packages.addServiceIfNotPresent(component)
        packages.addIntentFilterForService(component, IntentFilter("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE"))
        // From here on, bindService for this component connects to playStore.
        shadowOf(app).setComponentNameAndServiceForBindService(component, playStore)
    }

    @After
    fun tearDown() = server.shutdown()

    @Test
    fun theInstallReferrerIsSentOncePerInstall() {
        val config = productionConfig(app)
        val events = EventModule(EventConfig.Builder().build(config))

        // The first call is awaited until its success event has been collected.
        InstallReferrerHelper.sendInstallInformation(config, events.eventLogger)
        waitUntil(stepMillis = 200) {
            EventCollector.ofType("appkits#install_referrer#install_referrer_reponse_succeeded").isNotEmpty()
        }
        // The second call's work is awaited until no thread named "mwm-install-referrer" is alive,
        // so its push, if any, has already been made before the pushes are counted.
        InstallReferrerHelper.sendInstallInformation(config, events.eventLogger)
        waitUntil { Thread.getAllStackTraces().keys.none { it.name == "mwm-install-referrer" } }

        // single() fails if the second call pushed again, which is the once-per-install rule.
        val push = InstallTracking.pushes.single()
        assertEquals("com.priraren.swipewipe", push.appKey)
        assertEquals("utm_source=test_campaign", push.referrer.getString("install_referrer"))
        // The push carries the installation id from the config alongside the store's fields.
        assertEquals(config.installationId, push.referrer.getString("installation_id"))
        // The "_seconds" value from the stub arrives under the key install_begin_timestamp,
        // unchanged.
        assertEquals(1_700_000_100L, push.referrer.getLong("install_begin_timestamp"))
    }
}
