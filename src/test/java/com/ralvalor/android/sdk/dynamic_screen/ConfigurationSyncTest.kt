/*
 * Runs the dynamic-screen engine under Robolectric against a local server whose
 * DynamicScreenServer records posted manifests and performance reports and serves a configuration
 * folder. Each test starts the engine through startEngine with Dummy delegates, synchronises it
 * and waits for SYNCHRONIZED. It then checks what was stored, or opens a placement with
 * openPlacement and clicks through its PageContainerActivity. forgetTheEngine clears the engine
 * singleton to simulate a new launch, while the engine's files under the app's files folder
 * remain. servingWith swaps in a temporary copy of the served folder and restores the original
 * afterwards.
 */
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
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import android.os.Looper
import androidx.viewpager.widget.ViewPager
import com.ralvalor.android.sdk.dynamic_screen.main.BillingDelegate
import java.time.Duration
import org.junit.After
import android.app.Activity
import android.view.View
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import android.view.ViewGroup
import androidx.core.view.children
import com.ralvalor.android.sdk.dynamic_screen.main.Listener
import com.ralvalor.android.sdk.dynamic_screen.view.DynamicScreenVideoReaderView
import com.ralvalor.android.sdk.dynamic_screen.page_container.PageContainerManager
import com.ralvalor.android.sdk.dynamic_screen.internal.page_container_activity.PageContainerActivity
import android.net.ConnectivityManager
import org.robolectric.Shadows.shadowOf
import com.ralvalor.android.sdk.dynamic_screen.main.DebugParams
import com.ralvalor.android.sdk.dynamic_screen.main.DebugParams.TemplateMode
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.json.JSONObject
import java.io.File
import java.nio.file.Files

/**
 * Uses the plain Robolectric runner; each test starts the local server itself and shuts it down in
 * finally, even when an assertion fails.
 */
@RunWith(RobolectricTestRunner::class)
class ConfigurationSyncTest {

    @After
    fun forgetTheEngine() {
        // The engine is a process singleton: dropping it stands for a new start of the app.
        Class.forName("rendaria.DynamicScreen2").getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
    }

    /**
     * Initialises the engine with the production base config and the two placements this app
     * declares, each with an empty requirement set; only billing and listener can be replaced by a
     * test, every other delegate is a Dummy.
     */
    private fun startEngine(app: Application, billing: BillingDelegate = Dummy.billingDelegate, listener: Listener = Dummy.listener): SynchronizationManager {
        val baseConfig = productionConfig(app)
        DynamicScreen.initialize(
            baseConfig,
            setOf(AndroidApplicationCapability(1)),
            mapOf("SWP#app_launch#onboarding" to emptySet(), "SWP#anywhere#store" to emptySet()),
            Dummy.accountDelegate,
            Dummy.adsRewardDelegate,
            billing,
            CountryDelegate.dummy,
            MobileServicesDelegate.dummy,
            Dummy.userQualifier,
            listener,
            GlideImageLoaderModule(baseConfig).createGlideImageLoader(),
            Dummy.inAppProductDetailsProvider,
            PageContainerCustomUi.Builder().build(),
        )
        return DynamicScreen.getSynchronizationManager()
    }

    @Test
    fun aSecondStartReadsTheStoredConfigurationWithoutARequest() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val server = startLocalServer()
        // Empties the server's records, so the counts below see only this test's requests.
        DynamicScreenServer.clear()
        try {
            val first = startEngine(app)
            first.startSynchronization()
            waitUntil(stepMillis = 100) { first.status == SynchronizationManager.Status.SYNCHRONIZED }
            // Drops the engine but leaves what it stored on disk, as on a second launch.
            forgetTheEngine()

            val second = startEngine(app)
            second.startSynchronization()
            waitUntil(stepMillis = 100) { second.status == SynchronizationManager.Status.SYNCHRONIZED }
            // One manifest in total: the second start reached SYNCHRONIZED from the stored
            // configuration and posted nothing.
            assertEquals(1, DynamicScreenServer.manifests.size)
        } finally {
            server.shutdown()
        }
    }

    @Test
    fun synchronizationPostsTheManifestAndLoadsTheConfigurationFromTheZip() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val server = startLocalServer()
        DynamicScreenServer.clear()
        try {
            startEngine(app)
            // The same manager that startEngine returns, fetched again from the engine.
            val synchronization = DynamicScreen.getSynchronizationManager()
            synchronization.startSynchronization()
            waitUntil(stepMillis = 100) { synchronization.status == SynchronizationManager.Status.SYNCHRONIZED }

            val manifest = DynamicScreenServer.manifests.single()
            // The manifest lists the placements given to initialize, as the keys of
            // placement_key_to_requirements.
            val placements = manifest.getJSONObject("placement_key_to_requirements")
            assertEquals(setOf("SWP#app_launch#onboarding", "SWP#anywhere#store"), placements.keys().asSequence().toSet())
            // The served zip ends up unzipped here, and its file names must match those of the
            // served folder.
            val unzipped = File(app.filesDir, "dynamic_screen_configuration/ds3_dynamic_configuration")
            assertEquals(
                DynamicScreenServer.configurationFolder.list()!!.toSet(),
                unzipped.list()!!.toSet(),
            )
            // The loading is reported to the performance-tracking route with the configuration's id.
            waitUntil(stepMillis = 500) {
                DynamicScreenServer.performanceReports.any { it.optString("event_type") == "ds3_configuration_loading_succeeded" }
            }
            // The report's details field holds a JSON string of its own, so it is parsed again to
            // read the configuration id.
            val succeeded = DynamicScreenServer.performanceReports.first { it.optString("event_type") == "ds3_configuration_loading_succeeded" }
            assertEquals("local-configuration-1", JSONObject(succeeded.getString("details")).getString("dynamic_configuration_id"))
        } finally {
            server.shutdown()
        }
    }

    /** A start whose synchronisation is due at once (no minimum delay) and which waits for its end. */
    private fun startAgainWithTheSynchronizationDue(app: Application): SynchronizationManager {
        // Drops the current engine first, so this call behaves as a fresh start.
        forgetTheEngine()
        val manager = startEngine(app)
        DynamicScreen.setDebugParams(DebugParams.create(false, false, false, null, null, null, null, 0L, null, TemplateMode.DISABLED))
        manager.startSynchronization()
        // Waits for any state other than SYNCHRONIZING, so a synchronisation that fails also
        // returns instead of timing out.
        waitUntil(stepMillis = 100) { manager.status != SynchronizationManager.Status.SYNCHRONIZING }
        return manager
    }

    @Test
    fun aSynchronizationFailingOfflineKeepsThePreviousConfiguration() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val server = startLocalServer()
        DynamicScreenServer.clear()
        try {
            val first = startEngine(app)
            first.startSynchronization()
            waitUntil(stepMillis = 100) { first.status == SynchronizationManager.Status.SYNCHRONIZED }

            // Offline: no request, the stored configuration is loaded.
            shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
            // Even with no active network the status reads SYNCHRONIZED, from the stored
            // configuration.
            assertEquals(SynchronizationManager.Status.SYNCHRONIZED, startAgainWithTheSynchronizationDue(app).status)
            // Still the one manifest from the first start: the offline start made no request.
            assertEquals(1, DynamicScreenServer.manifests.size)
        } finally {
            server.shutdown()
        }
    }

    /** Synchronises, starts [placement] from a plain activity and returns the PageContainerActivity it opens. */
    private fun openPlacement(app: Application, placement: String, billing: BillingDelegate = Dummy.billingDelegate, listener: Listener = Dummy.listener): ActivityController<PageContainerActivity> {
        // Engine start, synchronisation and wait all happen here, so callers only name the
        // placement.
        val synchronization = startEngine(app, billing, listener)
        synchronization.startSynchronization()
        waitUntil(stepMillis = 100) { synchronization.status == SynchronizationManager.Status.SYNCHRONIZED }
        // A bare activity acts as the caller, and startPlacement asks it to start the container
        // activity.
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        DynamicScreen.getPageContainerManager().startPlacement(caller, placement, PageContainerManager.CloseActionBehaviour.NOTHING)
        // Robolectric records the started intent instead of launching it, so the test builds the
        // container activity from that intent.
        val intent = shadowOf(caller).nextStartedActivity
        assertEquals(PageContainerActivity::class.java.name, intent.component!!.className)
        // setup() takes the activity through create, start and resume, so its page is laid out for
        // clicks.
        return Robolectric.buildActivity(PageContainerActivity::class.java, intent).setup()
    }

    /** Serves the configuration with [files] (name to content) written over the given ones, for [block]. */
    private fun <T> servingWith(files: Map<String, String>, block: () -> T): T {
        // Kept so the finally block can restore it, even when block throws.
        val served = DynamicScreenServer.configurationFolder
        // A fresh temp folder receives a copy, so the served folder itself is never edited; each
        // map entry overwrites the same-named file or adds a new one.
        DynamicScreenServer.configurationFolder = Files.createTempDirectory("ds").toFile().also { folder ->
            served.copyRecursively(folder)
            // trimIndent removes the common indent of the raw strings before writing.
            files.forEach { (name, content) -> File(folder, name).writeText(content.trimIndent()) }
        }
        try {
            return block()
        } finally {
            DynamicScreenServer.configurationFolder = served
        }
    }

    /** Waits for a shown view with [text], then clicks it (past the click throttle). */
    private fun Activity.click(text: String) {
        // A match counts only once isShown holds for it.
        waitUntil(stepMillis = 100) { window.decorView.findViewsWithText(text).any { it.isShown } }
        // 500 ms of main-looper time pass before each click, so one click right after another is
        // not dropped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        // With several shown views of the same text, the first in tree order is clicked.
        window.decorView.findViewsWithText(text).first { it.isShown }.performClick()
    }

    @Test
    fun theOnboardingMovesToItsSecondPageThenCompletesAndStaysCompleted() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val server = startLocalServer()
        try {
            val activity = openPlacement(app, "SWP#app_launch#onboarding").get()
            val pager = activity.findViewById<ViewPager>(R.id.ds_page_container_horizontal_multi_pages_view_view_pager)
            // The pager starts on page 0; Next moves it to 1 while the onboarding is still
            // incomplete.
            assertEquals(0, pager.currentItem)
            activity.click("Next")
            waitUntil(stepMillis = 100) { pager.currentItem == 1 }
            assertFalse(DynamicScreen.getOnBoardingManager().isOnBoardingComplete)

            activity.click("Start")
            waitUntil(stepMillis = 100) { activity.isFinishing }
            forgetTheEngine()
            startEngine(app)
            // Start finished the activity, and the completion outlives a new engine start, so it
            // was stored rather than only held in memory.
            assertTrue(DynamicScreen.getOnBoardingManager().isOnBoardingComplete)
        } finally {
            server.shutdown()
        }
    }

    @Test
    fun theStoreBuyReachesTheBillingDelegateWithItsProductAndCloseFinishes() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val server = startLocalServer()
        val bought = mutableListOf<String>()
        // Forwards everything to Dummy's billing but records each buy request and reports it as
        // failed.
        val unpaid = object : BillingDelegate by Dummy.billingDelegate {
            override fun handleBuy(activity: Activity, sku: String, consumeDirectly: Boolean, completion: BillingDelegate.BuyCompletion) {
                bought += sku
                completion.failed()
            }
        }
        try {
            val activity = openPlacement(app, "SWP#anywhere#store", unpaid).get()
            activity.click("Yearly 39.99")
            assertEquals(listOf("gms.premium.p0d.r.p1y.03999"), bought)
            // A failed buy leaves the store open; only Close finishes it.
            assertFalse(activity.isFinishing)

            activity.click("Close")
            waitUntil(stepMillis = 100) { activity.isFinishing }
        } finally {
            server.shutdown()
        }
    }

    @Test
    fun aClickHidesOnlyTheViewsWhoseFilterHoldsForTheUser() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        // The store placement served with a page of its own: a click whose hide actions are filtered on
        // premium, and a survey answer whose follow-up hides its question.
        servingWith(mapOf("page_store.xml" to """
                <FrameLayout xmlns:android="http://schemas.android.com/apk/res/android" xmlns:app="http://schemas.android.com/apk/res-auto">
                    <TextView android:id="@+id/for_premium" android:text="Thanks for being premium" />
                    <TextView android:id="@+id/for_free" android:text="Go premium" />
                    <Button android:id="@+id/hide" android:text="Hide" />
                    <TextView android:id="@+id/question" android:text="Do you like it?" />
                    <Button android:id="@+id/yes" android:text="Yes" />
                    <com.ralvalor.android.sdk.dynamic_screen.view.DynamicScreenMetadataView android:id="@id/ds_metadata_id">
                        <com.ralvalor.android.sdk.dynamic_screen.view_action.DynamicScreenClickActionView app:ds_target="@id/hide">
                            <com.ralvalor.android.sdk.dynamic_screen.view_action.DynamicScreenHideActionView app:ds_target="@id/for_premium">
                                <com.ralvalor.android.sdk.dynamic_screen.view.DynamicScreenBooleanFilterValueView app:ds_key="user_is_premium" app:ds_value="val_false" />
                            </com.ralvalor.android.sdk.dynamic_screen.view_action.DynamicScreenHideActionView>
                            <com.ralvalor.android.sdk.dynamic_screen.view_action.DynamicScreenHideActionView app:ds_target="@id/for_free">
                                <com.ralvalor.android.sdk.dynamic_screen.view.DynamicScreenBooleanFilterValueView app:ds_key="user_is_premium" app:ds_value="val_true" />
                            </com.ralvalor.android.sdk.dynamic_screen.view_action.DynamicScreenHideActionView>
                        </com.ralvalor.android.sdk.dynamic_screen.view_action.DynamicScreenClickActionView>
                        <com.ralvalor.android.sdk.dynamic_screen.view_action.DynamicScreenSurveyChoiceActionView app:ds_target="@id/yes" app:ds_surveyChoiceQuestionId="likes" app:ds_surveyChoiceAnswerId="yes">
                            <com.ralvalor.android.sdk.dynamic_screen.view_action.DynamicScreenHideActionView app:ds_target="@id/question" />
                        </com.ralvalor.android.sdk.dynamic_screen.view_action.DynamicScreenSurveyChoiceActionView>
                    </com.ralvalor.android.sdk.dynamic_screen.view.DynamicScreenMetadataView>
                </FrameLayout>""")) {
            val server = startLocalServer()
            try {
                val activity = openPlacement(app, "SWP#anywhere#store").get()
                val shown = { text: String -> activity.window.decorView.findViewsWithText(text).size } // visible views only
                // Waits for the page to render before clicking anything.
                waitUntil(stepMillis = 100) { shown("Thanks for being premium") == 1 }
                activity.click("Hide")
                // Dummy's user is not premium: only the view whose filter asks for a non-premium user is hidden.
                assertEquals(0, shown("Thanks for being premium"))
                assertEquals(1, shown("Go premium"))

                activity.click("Yes")
                // The survey manager returns a list of answer ids for a question; here the list
                // holds only yes for likes.
                assertEquals(listOf("yes"), DynamicScreen.getSurveyManager().getSurveyChoiceAnswerId("likes"))
                // The hide action nested in the survey choice removed the question.
                assertEquals(0, shown("Do you like it?"))
            } finally {
                server.shutdown()
            }
        }
    }

    @Test
    fun theOnboardingsBackgroundPagePlaysThroughTheStepsAndFollowsPauseAndResume() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val pages = mutableListOf<String>()
        // Records each page shown or dismissed as a line of text, and uses Dummy for the rest.
        val listener = object : Listener by Dummy.listener {
            override fun onPageDisplayed(allLayersData: Listener.AllLayersData, pageLayer: Listener.PageLayer) { pages += "shown ${pageLayer.pageId}" }
            override fun onPageDismissed(allLayersData: Listener.AllLayersData, pageLayer: Listener.PageLayer) { pages += "hidden ${pageLayer.pageId}" }
        }
        // The background page holds a video, which plays on every step.
        servingWith(mapOf("page_background.xml" to """
                <FrameLayout xmlns:android="http://schemas.android.com/apk/res/android" xmlns:app="http://schemas.android.com/apk/res-auto">
                    <com.ralvalor.android.sdk.dynamic_screen.view.DynamicScreenVideoReaderView android:id="@+id/video" />
                    <com.ralvalor.android.sdk.dynamic_screen.view.DynamicScreenMetadataView android:id="@id/ds_metadata_id">
                        <com.ralvalor.android.sdk.dynamic_screen.view_action.DynamicScreenReadVideoActionView app:ds_target="@id/video" />
                    </com.ralvalor.android.sdk.dynamic_screen.view.DynamicScreenMetadataView>
                </FrameLayout>""",
            "container_onboarding.json" to File(DynamicScreenServer.configurationFolder, "container_onboarding.json").readText()
                .replace("\"background_page_filename\": \"page_empty.xml\"", "\"background_page_filename\": \"page_background.xml\""))) {
            // Started inside servingWith, after the folder swap.
            val server = startLocalServer()
            try {
                val onboarding = openPlacement(app, "SWP#app_launch#onboarding", listener = listener)
                val activity = onboarding.get()
                val background = activity.findViewById<View>(R.id.ds_page_container_horizontal_multi_pages_view_background_page)
                // Walks the background page one level of children at a time, stopping at an empty
                // level, and expects exactly one video reader view in the whole tree.
                val video = generateSequence(listOf(background)) { views -> views.flatMap { (it as? ViewGroup)?.children ?: emptySequence() }.ifEmpty { null } }
                    .flatten().filterIsInstance<DynamicScreenVideoReaderView>().single()
                // The playRequested field is read by reflection to tell whether the view was asked
                // to play.
                val playRequested = DynamicScreenVideoReaderView::class.java.getDeclaredField("playRequested").apply { isAccessible = true }
                activity.click("Next")
                waitUntil(stepMillis = 100) { activity.findViewById<ViewPager>(R.id.ds_page_container_horizontal_multi_pages_view_view_pager).currentItem == 1 }
                // On the second step the background's video has been asked to play.
                assertTrue(playRequested.getBoolean(video))

                // Keeps only the reports for the page with id page-onboarding-background.
                val backgroundReports = { pages.filter { it.endsWith(" page-onboarding-background") } }
                // Pausing the activity reports the background page as dismissed and resuming
                // reports it shown again; last() checks the newest report each time.
                onboarding.pause()
                assertEquals("hidden page-onboarding-background", backgroundReports().last())
                onboarding.resume()
                assertEquals("shown page-onboarding-background", backgroundReports().last())
            } finally {
                server.shutdown()
            }
        }
    }

    /**
     * Collects the matches into a new list, with FIND_VIEWS_WITH_TEXT so views match on the text
     * they display.
     */
    private fun View.findViewsWithText(text: String): List<View> =
        ArrayList<View>().also { findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT) }
}
