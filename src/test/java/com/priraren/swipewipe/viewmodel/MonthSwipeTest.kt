/*
 * Tests the month swipe flow: MonthlyDetailViewModelV1 over a real month, the MonthlyDetailScreen
 * composable driven through its buttons, and the ad-card placement of CardsMapCollector. pastMonth
 * writes image files dated about three months back and installs them as the media source. It then
 * runs the month-list preparation, so swipeViewModel can be built from the resulting month row,
 * which it passes as JSON in the saved state. Swipes update Room rows, the month's checked flag
 * and the DataStore swipe count, and the first test reads all three after the last card.
 */
package com.priraren.swipewipe.viewmodel

import android.app.Application
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.lifecycle.SavedStateHandle
import androidx.test.core.app.ApplicationProvider
import com.alexstyl.swipeablecard.Direction
import com.google.gson.Gson
import com.priraren.swipewipe.data.AppDatabase
import com.priraren.swipewipe.data.DeviceImageRepository
import com.priraren.swipewipe.data.LocalDatabaseRepository
import com.priraren.swipewipe.data.model.MediaModel
import com.priraren.swipewipe.data.model.MonthlyMenuModel
import com.priraren.swipewipe.SwipeApp
import com.priraren.swipewipe.data.resetAppDatabase
import com.priraren.swipewipe.data.usecase.BookmarkUseCase
import com.priraren.swipewipe.data.usecase.GetBookmarkListFromDBUseCase
import com.priraren.swipewipe.data.usecase.GetMarksAsDeletedCountUseCase
import com.priraren.swipewipe.data.usecase.GetMonthlyMediaListFromDBUseCase
import com.priraren.swipewipe.data.usecase.GetMonthlyMediaListUseCase
import com.priraren.swipewipe.data.usecase.GetRecentMediaCountUseCase
import com.priraren.swipewipe.data.usecase.PrepareMonthlyMenuListUseCase
import com.priraren.swipewipe.data.usecase.SetMonthlyCheckedUseCase
import com.priraren.swipewipe.data.usecase.UpdateMediaModelUseCase
import com.priraren.swipewipe.dataStore
import com.priraren.swipewipe.stubs.server.MediaStoreStandIn
import java.io.File
import java.util.Calendar
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.priraren.swipewipe.compose.swipe.MonthlyDetailScreen
import org.robolectric.Robolectric
import org.junit.runner.RunWith
import com.priraren.swipewipe.stubs.server.HostRunner

/** Swiping through a month, through its view model and screen, on a gallery of real files. */
@RunWith(HostRunner::class)
class MonthSwipeTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val app: Application = ApplicationProvider.getApplicationContext()
    private val repo by lazy { LocalDatabaseRepository(AppDatabase.getInstance(app)) }

    @After
    fun closeDatabase() = resetAppDatabase()

    @Test
    fun swipingAMonthMarksEachItemAndEndsInItsReview() = runBlocking {
        val month = pastMonth(app, 6)
        val viewModel = swipeViewModel(app, month)
        viewModel.onViewDidLoad(1080f, 1920f, app)
        awaitMain { viewModel.uiState.value.lazyCardModels.isNotEmpty() }
        // a free user gets an ad card before the sixth item
        assertEquals(listOf(false, false, false, false, false, true, false), viewModel.dataSource.value!!.map { it.ad })
        // The right title counts photos only: position 1 of the 6, with the ad card left out.
        assertEquals("1/6", viewModel.uiState.value.rightTitle)

        viewModel.onSwipeAction(Direction.Left, app)
        viewModel.onSwipeAction(Direction.Right, app)
        viewModel.onUndoAction()
        viewModel.onSwipeAction(Direction.Left, app)
        // Delete, keep, undo the keep, delete again: two deletions with the third photo on top,
        // hence 3/6.
        awaitMain { viewModel.uiState.value.deleteCount == 2 && viewModel.uiState.value.rightTitle == "3/6" }
        // Index 0 is a photo, because the only ad card sits at index 5.
        viewModel.onBookmarkAction(viewModel.dataSource.value!![0].media!!.mediaId)
        awaitMain { viewModel.uiState.value.bookmarkListIds.size == 1 }

        // Five right swipes cover the three remaining photos before the ad, the ad card and the
        // last photo.
        repeat(5) { viewModel.onSwipeAction(Direction.Right, app) }
        // The last decision navigates to the monthly review, with the month's id and title as
        // data.
        awaitMain { viewModel.navigateState.value.screen == "monthlyReview" }
        assertEquals(month.monthID to month.title, viewModel.navigateState.value.data)
        // Sorted by name, the rows run img0 to img5; the two deleted ones come first, so the cards
        // ran from the oldest file.
        val rows = repo.imageDao.getMediaListByMonthId(month.monthID).sortedBy { it.name }
        assertEquals(listOf(true, true, false, false, false, false), rows.map { it.isMarkAsDeleted })
        assertEquals(true, repo.monthlyMenuDao.getMonthlyById(month.monthID).isChecked)
        // every media swipe counts towards the free limit, the one made again after undo too
        awaitMain { runBlocking { app.dataStore.data.first()[intPreferencesKey("WIPED_SWIPE_COUNT")] } == 7 }
    }

    @Test
    fun theSwipeScreensButtonsDecideTheTopCardAndItsTrashOpensTheReview() {
        // runBlocking here, because this test is not itself a coroutine, unlike the one above.
        val month = runBlocking { pastMonth(app, 2) }
        val viewModel = swipeViewModel(app, month)
        val reviews = mutableListOf<Pair<String, String>>()
        Robolectric.buildActivity(ComponentActivity::class.java).setup().get().setContent {
            // Only the third callback is recorded, the review navigation; the others are left
            // empty.
            MonthlyDetailScreen(viewModel, {}, { id, title -> reviews += id to title }, { _, _ -> })
        }
        awaitMain { viewModel.uiState.value.lazyCardModels.isNotEmpty() }
        compose.onNodeWithText("DELETE").performClick()
        compose.mainClock.advanceTimeBy(2000) // the card's swipe animation
        awaitMain { viewModel.uiState.value.deleteCount == 1 }
        // After one deletion the trash button shows 1; clicking it requests the review of this
        // month.
        compose.onNodeWithText("1").performClick()
        awaitMain { reviews.isNotEmpty() }
        assertEquals(listOf(month.monthID to month.title), reviews)
        assertEquals(1, repo.imageDao.getMediaListByMonthId(month.monthID).count { it.isMarkAsDeleted })
    }

    @Test
    fun aFreeUserGetsAnAdCardBeforeEveryFifthItemUnlessTheAbTestDisablesAds() {
        val media = List(11) { MediaModel(it.toLong(), "2024-3", "$it.jpg", "content://media/external/file/$it", "/$it.jpg", 100, 1, 0) }
        // Collects what CardsMapCollector emits for one list, then returns the indices of the ad
        // cards.
        val adPositions = { abTest: String ->
            val cards = mutableListOf<SwipeCardModelV1>()
            runBlocking { CardsMapCollector({ cards += it }, abTest, 1080f, 1920f).emit(media) }
            cards.indices.filter { cards[it].ad }
        }
        // 11 media give 5 media, ad, 5 media, ad, 1 media: 13 cards, with ads at 5 and 11.
        assertEquals(listOf(5, 11), adPositions(SwipeApp.AB_TEST_DEFAULT_VALUE))
        // With ads_disabled no card is an ad.
        assertEquals(listOf<Int>(), adPositions("ads_disabled"))
    }
}

/** The swipe screen's view model of [month], made as Hilt makes it. */
internal fun swipeViewModel(app: Application, month: MonthlyMenuModel): MonthlyDetailViewModelV1 {
    // Each call opens the shared database instance and makes a new device repository; the month
    // travels as JSON under the key detail.
    val repo = LocalDatabaseRepository(AppDatabase.getInstance(app))
    val device = DeviceImageRepository(app)
    return MonthlyDetailViewModelV1(
        SavedStateHandle(mapOf("detail" to Gson().toJson(month))),
        GetMonthlyMediaListUseCase(device), UpdateMediaModelUseCase(repo), GetMonthlyMediaListFromDBUseCase(repo),
        SetMonthlyCheckedUseCase(repo), GetMarksAsDeletedCountUseCase(repo), GetBookmarkListFromDBUseCase(repo),
        BookmarkUseCase(repo)
    )
}

/** A past month of [count] image files, prepared into the month list. */
internal suspend fun pastMonth(app: Application, count: Int): MonthlyMenuModel {
    val repo = LocalDatabaseRepository(AppDatabase.getInstance(app))
    val device = DeviceImageRepository(app)
    val folder = File(app.filesDir, "gallery").apply { mkdirs() }
    // Day 10 of the month three months back, so the one-minute offsets of the files never leave
    // that month.
    val date = Calendar.getInstance().apply { add(Calendar.MONTH, -3); set(Calendar.DAY_OF_MONTH, 10) }
    repeat(count) { i ->
        File(folder, "img$i.jpg").apply { writeBytes(ByteArray(100)); setLastModified(date.timeInMillis + i * 60_000L) }
    }
    // Points the media source at this folder before the preparation reads the device.
    MediaStoreStandIn.install(folder)
    // Runs the month-list preparation and takes its first emission, so the month row exists in
    // Room.
    PrepareMonthlyMenuListUseCase(device, repo, GetRecentMediaCountUseCase(device, repo, GetMonthlyMediaListFromDBUseCase(repo)))().first()
    // Looks the row up by the id MonthlyMenuModel derives from the files' date.
    return repo.monthlyMenuDao.getMonthlyById(MonthlyMenuModel.getMonthId(date.time))
}
