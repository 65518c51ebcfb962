/*
 * Checks the countdown shown once the free swipes are used up, and that its rewarded-video button
 * gives 20 swipes back. The test waits for the SDK to report INITIALIZED. It then writes a
 * used-swipe count of 50 and a last-wipe time one hour back into the app's preferences DataStore,
 * which makes shouldDisplayTimerV1 true. CountDownView is shown with a counter on onRewarded. The
 * ad button starts LoadingRewardedVideoActivity, which the test builds from the next started
 * intent. The reward must set REWARDED_SWIPES_COUNT to 20 and turn the timer off.
 */
package com.priraren.swipewipe.compose

import android.app.Application
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.test.core.app.ApplicationProvider
import com.priraren.swipewipe.compose.countdown.CountDownView
import com.priraren.swipewipe.dataStore
import com.priraren.swipewipe.stubs.server.HostRunner
import com.priraren.swipewipe.viewmodel.awaitMain
import com.priraren.swipewipe.viewmodel.shouldDisplayTimerV1
import com.ralvalor.sdk.adskit.internal.rewardedvideo.LoadingRewardedVideoActivity
import com.ralvalor.sdk.publishing.InitializationStatus
import com.ralvalor.sdk.publishing.Mwm
import java.util.Date
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The free-swipe limit's countdown, and its rewarded video through the SDK's ads (the ad service's stand-in). */
@RunWith(HostRunner::class)
@Config(qualifiers = "h1000dp")
class CountDownScreenTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val app: Application = ApplicationProvider.getApplicationContext()

    @Test
    fun theCountdownsRewardedVideoGivesTwentySwipesBack() {
        // Nothing else runs until the SDK reports INITIALIZED; awaitMain polls for it on the main
        // looper.
        awaitMain { Mwm.getInitializationStatus() == InitializationStatus.INITIALIZED }
        runBlocking {
            app.dataStore.edit {
                it[intPreferencesKey("WIPED_SWIPE_COUNT")] = 50
                // 3,600,000 ms is one hour back, and a few seconds pass before the text is read,
                // so the countdown reads 06:59:5x rather than 07:00:00.
                it[longPreferencesKey("LAST_WIPED_TIMESTAMP")] = Date().time - 3_600_000
            }
        }
        assertTrue(runBlocking { app.shouldDisplayTimerV1() })
        var rewarded = 0
        Robolectric.buildActivity(ComponentActivity::class.java).setup().get().setContent {
            CountDownView(title = "March", onRewarded = { rewarded++ })
        }
        // seven of the eight hours are left
        compose.onNodeWithText("06:59:5", substring = true).assertExists()
        // onNodeWithText matches the whole text by default, so the line break inside the button's
        // text is part of the string searched for.
        compose.onNodeWithText("or, watch a short ad\nto get 20 swipes").performClick()
        // In Robolectric the click only records the intent to start the activity; building that
        // activity from nextStartedActivity runs the ad flow that ends in onRewarded.
        Robolectric.buildActivity(LoadingRewardedVideoActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        awaitMain { rewarded == 1 }
        assertEquals(20, runBlocking { app.dataStore.data.first()[intPreferencesKey("REWARDED_SWIPES_COUNT")] })
        // With 20 rewarded swipes stored, the timer check turns false again.
        assertFalse(runBlocking { app.shouldDisplayTimerV1() })
    }
}
