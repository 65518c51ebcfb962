/*
 * Tests the home screen's month list and the free-swipe limit. The list tests insert month rows
 * into Room and build HomeViewModel through monthOrder, then read the month ids it shows. They
 * change the order either through the PopupMenu composable or by writing the filter keys to the
 * app's DataStore. The limit test swipes a 52-file past month through the swipe view model and
 * checks the countdown after the fiftieth photo. It then edits the rewarded-swipe and last-wipe
 * preferences to see when the timer shows.
 */
package com.priraren.swipewipe.viewmodel

import android.app.Application
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.lifecycle.SavedStateHandle
import androidx.test.core.app.ApplicationProvider
import com.alexstyl.swipeablecard.Direction
import com.priraren.swipewipe.compose.countdown.CountDownView
import com.priraren.swipewipe.compose.main.PopupMenu
import com.priraren.swipewipe.data.AppDatabase
import com.priraren.swipewipe.data.DeviceImageRepository
import com.priraren.swipewipe.data.LocalDatabaseRepository
import com.priraren.swipewipe.data.model.MonthlyCompletedModel
import com.priraren.swipewipe.data.model.MonthlyMenuModel
import com.priraren.swipewipe.data.resetAppDatabase
import com.priraren.swipewipe.data.usecase.GetMonthlyMediaListFromDBUseCase
import com.priraren.swipewipe.data.usecase.GetMonthlyMenuListUseCase
import com.priraren.swipewipe.data.usecase.GetRecentMediaCountUseCase
import com.priraren.swipewipe.data.usecase.GetStatsUseCase
import com.priraren.swipewipe.dataStore
import com.priraren.swipewipe.stubs.server.MediaStoreStandIn
import com.priraren.swipewipe.utilities.MwmManager
import com.ralvalor.sdk.publishing.InitializationStatus
import com.ralvalor.sdk.publishing.Mwm
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import com.priraren.swipewipe.stubs.server.HostRunner

/** The month list with its sort and hide-completed menu, and the free-swipe limit's rules. */
@RunWith(HostRunner::class)
class MonthListAndFreeLimitTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val app: Application = ApplicationProvider.getApplicationContext()
    private val repo by lazy { LocalDatabaseRepository(AppDatabase.getInstance(app)) }

    @After
    fun closeDatabase() = resetAppDatabase()

    @Test
    fun theMonthListFollowsTheMenusSortAndHideChoices() {
        // Installs the media source that the home view model's device reads go to, before that
        // view model is built.
        MediaStoreStandIn.install()
        runBlocking {
            repo.monthlyMenuDao.insertAll(listOf(
                menu("2024-1", start = 1, count = 9), menu("2024-2", start = 2, count = 3),
                menu("ON_THIS_DATE", start = 0, count = 1), menu("2024-3", start = 3, count = 5),
            ))
        }
        val order = monthOrder()
        // Waits for all four rows, since the view model fills its list asynchronously.
        awaitMain { order().size >= 4 }
        assertEquals("ON_THIS_DATE", order().first())
        // By default the months run most recent first, which here also follows their start values
        // 3, 2, 1.
        assertEquals(listOf("2024-3", "2024-2", "2024-1"), order().filter { it.startsWith("2024") })

        MwmManager.getInstance(app) // as the app's start does
        // A bare activity hosts the menu so the compose rule can find and click its texts; the
        // view model built above then follows the stored choice.
        Robolectric.buildActivity(ComponentActivity::class.java).setup().get().setContent { PopupMenu(true) {} }
        compose.onNodeWithText("least recent").performClick()
        awaitMain { order().filter { it.startsWith("2024") } == listOf("2024-1", "2024-2", "2024-3") }
        // a free user's locked choices leave the list as it is
        compose.onNodeWithText("most photos").performClick()
        // Confirms the locked choice; afterwards the stored category is still LeastRecent and the
        // hide-completed key was never written.
        compose.onNodeWithText("yes").performClick()
        runBlocking {
            val prefs = app.dataStore.data.first()
            assertEquals("LeastRecent", prefs[stringPreferencesKey("HOME_FILTER_CATEGORY")])
            assertEquals(null, prefs[booleanPreferencesKey("HOME_FILTER_HIDE_COMPLETED_MONTH")])
        }
    }

    @Test
    fun theFiftiethFreeSwipeOpensTheEightHourCountdownUnlessRewardedSwipesAreLeft() = runBlocking {
        awaitMain { Mwm.getInitializationStatus() == InitializationStatus.INITIALIZED } // as the app's start does
        // 52 files give more photos than the fifty counted swipes use, so cards remain once the
        // limit is reached.
        val viewModel = swipeViewModel(app, pastMonth(app, 52))
        viewModel.onViewDidLoad(1080f, 1920f, app)
        awaitMain { viewModel.uiState.value.lazyCardModels.isNotEmpty() }
        // Reads the stored swipe count, taking a missing key as 0.
        val swipes = { runBlocking { app.dataStore.data.first()[intPreferencesKey("WIPED_SWIPE_COUNT")] ?: 0 } }
        // the swipe screen counts each photo swiped, not the ad cards after it
        fun swipeAPhoto() {
            val before = swipes()
            viewModel.onSwipeAction(Direction.Left, app)
            awaitMain { swipes() == before + 1 }
            // Right-swipes past any ad cards now on top, so the next left swipe lands on a photo.
            while (viewModel.dataSource.value!![viewModel.currentIndex.value].ad) viewModel.onSwipeAction(Direction.Right, app)
        }
        repeat(49) { swipeAPhoto() }
        // After 49 counted swipes the limit is not yet reached.
        assertFalse(app.reachedFreeLimitV1())
        swipeAPhoto()
        awaitMain { viewModel.navigateState.value.screen == "countdown" }
        Robolectric.buildActivity(ComponentActivity::class.java).setup().get().setContent { CountDownView() }
        // The countdown starts at eight hours, so a few seconds in it shows 07:59:5x.
        compose.onNodeWithText("07:59:5", substring = true).assertExists()

        // Writes both keys in one DataStore edit.
        suspend fun set(rewarded: Int, lastWipe: Long) = app.dataStore.edit {
            it[intPreferencesKey("REWARDED_SWIPES_COUNT")] = rewarded
            it[longPreferencesKey("LAST_WIPED_TIMESTAMP")] = lastWipe
        }
        set(20, Date().time)
        // Twenty rewarded swipes left keep the timer hidden, even with a wipe made just now.
        assertFalse(app.shouldDisplayTimerV1())
        // past the eight hours the count starts again
        set(0, Date().time - 8 * 3_600_000 - 1)
        assertFalse(app.shouldDisplayTimerV1())
        // The count stood at 50 before; after the timer check above it reads 0.
        assertEquals(0, app.dataStore.data.first()[intPreferencesKey("WIPED_SWIPE_COUNT")])
    }

    @Test
    fun photoCountSortsAndHidingCompletedMonthsLeaveOnThisDayFirst() {
        MediaStoreStandIn.install()
        runBlocking {
            repo.monthlyMenuDao.insertAll(listOf(
                menu("2024-1", start = 1, count = 9), menu("2024-2", start = 2, count = 3),
                menu("ON_THIS_DATE", start = 0, count = 1), menu("2024-3", start = 3, count = 5),
            ))
            // Marks 2024-2 and the on-this-day row as completed; with hiding on, 2024-2
            // disappears, but the expected order keeps the on-this-day row.
            repo.monthlyCompletedDao.insertAll(listOf(MonthlyCompletedModel("2024-2"), MonthlyCompletedModel("ON_THIS_DATE")))
            app.dataStore.edit {
                it[stringPreferencesKey("HOME_FILTER_CATEGORY")] = "MostPhotos"
                it[booleanPreferencesKey("HOME_FILTER_HIDE_COMPLETED_MONTH")] = true
            }
        }
        val order = monthOrder()
        // MostPhotos orders by the count field: 2024-1 with 9, then 2024-3 with 5; the on-this-day
        // row stays first whatever its count.
        awaitMain { order() == listOf("ON_THIS_DATE", "2024-1", "2024-3") }
        runBlocking {
            app.dataStore.edit {
                it[stringPreferencesKey("HOME_FILTER_CATEGORY")] = "FewestPhotos"
                it[booleanPreferencesKey("HOME_FILTER_HIDE_COMPLETED_MONTH")] = false
            }
        }
        // FewestPhotos gives 3, 5, 9, and 2024-2 is back because hiding is off.
        awaitMain { order() == listOf("ON_THIS_DATE", "2024-2", "2024-3", "2024-1") }
    }

    /** The home view model's month ids, in the order it shows them. */
    private fun monthOrder(): () -> List<String> {
        val device = DeviceImageRepository(app)
        // Built over the same Room repository the test writes to, with Dispatchers.Default for the
        // month-list use case.
        val viewModel = HomeViewModel(
            app, SavedStateHandle(),
            GetMonthlyMenuListUseCase(repo, Dispatchers.Default, GetRecentMediaCountUseCase(device, repo, GetMonthlyMediaListFromDBUseCase(repo))),
            GetStatsUseCase(repo)
        )
        viewModel.loadData()
        // Returns a reader instead of a list, so each call sees the view model's latest state.
        return { viewModel.uiStateFlow.value.monthList.map { it.monthID } }
    }

    /**
     * Every row gets start + 1 as its second field and its id twice; only start and count vary
     * between rows.
     */
    private fun menu(id: String, start: Long, count: Int) = MonthlyMenuModel(start, start + 1, id, 0, 0, 0, count, false, id)
}
