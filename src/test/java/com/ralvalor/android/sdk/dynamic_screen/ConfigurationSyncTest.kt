package com.ralvalor.android.sdk.dynamic_screen

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.priraren.swipewipe.stubs.server.DynamicScreenServer
import com.ralvalor.android.sdk.dynamic_screen.main.AndroidApplicationCapability
import com.ralvalor.android.sdk.dynamic_screen.main.Dummy
import com.ralvalor.android.sdk.dynamic_screen.main.DynamicScreen
import com.ralvalor.android.sdk.dynamic_screen.main.MobileServicesDelegate
import com.ralvalor.android.sdk.dynamic_screen.main.CountryDelegate
import com.ralvalor.android.sdk.dynamic_screen.main.SynchronizationManager
import com.ralvalor.android.sdk.dynamic_screen.page_container_custom_ui.PageContainerCustomUi
import com.ralvalor.android.sdk.dynamic_screen_glide.GlideImageLoaderModule
import com.ralvalor.sdk.productionConfig
import com.ralvalor.sdk.startLocalServer
import com.ralvalor.sdk.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.json.JSONObject
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ConfigurationSyncTest {

    @Test
    fun synchronizationPostsTheManifestAndLoadsTheConfigurationFromTheZip() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val server = startLocalServer()
        DynamicScreenServer.clear()
        try {
            val baseConfig = productionConfig(app)
            DynamicScreen.initialize(
                baseConfig,
                setOf(AndroidApplicationCapability(1)),
                mapOf("SWP#app_launch#onboarding" to emptySet(), "SWP#anywhere#store" to emptySet()),
                Dummy.accountDelegate,
                Dummy.adsRewardDelegate,
                Dummy.billingDelegate,
                CountryDelegate.dummy,
                MobileServicesDelegate.dummy,
                Dummy.userQualifier,
                Dummy.listener,
                GlideImageLoaderModule(baseConfig).createGlideImageLoader(),
                Dummy.inAppProductDetailsProvider,
                PageContainerCustomUi.Builder().build(),
            )
            val synchronization = DynamicScreen.getSynchronizationManager()
            synchronization.startSynchronization()
            waitUntil(stepMillis = 100) { synchronization.status == SynchronizationManager.Status.SYNCHRONIZED }

            val manifest = DynamicScreenServer.manifests.single()
            val placements = manifest.getJSONObject("placement_key_to_requirements")
            assertEquals(setOf("SWP#app_launch#onboarding", "SWP#anywhere#store"), placements.keys().asSequence().toSet())
            val unzipped = File(app.filesDir, "dynamic_screen_configuration/ds3_dynamic_configuration")
            assertEquals(
                DynamicScreenServer.configurationFolder.list()!!.toSet(),
                unzipped.list()!!.toSet(),
            )
            // The loading is reported to the performance-tracking route with the configuration's id.
            waitUntil(stepMillis = 500) {
                DynamicScreenServer.performanceReports.any { it.optString("event_type") == "ds3_configuration_loading_succeeded" }
            }
            val succeeded = DynamicScreenServer.performanceReports.first { it.optString("event_type") == "ds3_configuration_loading_succeeded" }
            assertEquals("local-configuration-1", JSONObject(succeeded.getString("details")).getString("dynamic_configuration_id"))
        } finally {
            server.shutdown()
        }
    }
}
