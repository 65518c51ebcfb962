/*
 * Tests two BaseKit pieces under Robolectric. The first checks that the installation id is stored
 * in the "installation_id" preferences, reused by new providers and by BaseConfig, and regenerated
 * once those preferences are cleared. The second checks that the global Log facade writes nothing
 * until an AndroidLogger is installed, and that the logger's flag decides whether debug messages
 * are kept.
 */
package com.ralvalor.sdk.basekit

import android.app.Application
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.ralvalor.sdk.basekit.device_type.MobileService
import com.ralvalor.sdk.basekit.installation.InstallationIdProvider
import com.ralvalor.sdk.basekit.log.AndroidLogger
import com.ralvalor.sdk.basekit.log.Log
import com.ralvalor.sdk.basekit.log.SilentLogger
import com.ralvalor.sdk.basekit.store_distribution.StoreDistribution
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class BaseKitTest {

    private val app: Application = ApplicationProvider.getApplicationContext()

    @After
    fun restoreLogger() {
        // Log holds one global logger, so each test ends by putting a SilentLogger back and the
        // next test does not inherit an AndroidLogger.
        Log.install(SilentLogger())
    }

    @Test
    fun installationIdIsCreatedOnceAndKept() {
        val first = InstallationIdProvider(app).installationId
        // A new provider reads the stored id rather than making a new one.
        assertEquals(first, InstallationIdProvider(app).installationId)
        val config = BaseConfig.create(app, "gcp", "app-id", "token", MobileService.GMS, StoreDistribution.GOOGLE, true)
        assertEquals(first, config.installationId)
        // None of create's arguments supplies this version name.
        assertEquals("2.03.03", config.appVersionName)

        // commit() writes synchronously, so the next provider finds no stored id and creates a
        // different one.
        app.getSharedPreferences("installation_id", Context.MODE_PRIVATE).edit().clear().commit()
        assertNotEquals(first, InstallationIdProvider(app).installationId)
    }

    @Test
    fun logFacadeStaysSilentUntilAnAndroidLoggerIsInstalled() {
        ShadowLog.clear()
        Log.e("kit", "dropped")
        assertTrue(ShadowLog.getLogsForTag("kit").isEmpty())

        // With false, d is dropped while w and e are written, and e is written at ERROR level.
        Log.install(AndroidLogger(false))
        Log.d("kit", "debug dropped")
        Log.w("kit", "warned")
        Log.e("kit", "failed", IllegalStateException("boom"))
        val logs = ShadowLog.getLogsForTag("kit")
        assertEquals(listOf("warned", "failed"), logs.map { it.msg })
        assertEquals(android.util.Log.ERROR, logs[1].type)

        // With true, debug messages are written as well.
        Log.install(AndroidLogger(true))
        Log.d("kit", "debug kept")
        assertEquals("debug kept", ShadowLog.getLogsForTag("kit").last().msg)
    }
}
