/*
 * Drives the edit screen's view model against the app's Room database. An item is first recorded
 * as deleted through the update use case, then swiped right and bookmarked on the edit screen. The
 * test then checks the stored row, the month's counters and the bookmark table. awaitMain pumps
 * the main looper until a condition holds, because the view model's results land on the main
 * dispatcher while Room completes on other threads; the other view model tests reuse it.
 */
package com.priraren.swipewipe.viewmodel

import android.app.Application
import android.os.Looper
import androidx.lifecycle.SavedStateHandle
import androidx.test.core.app.ApplicationProvider
import com.alexstyl.swipeablecard.Direction
import com.priraren.swipewipe.data.AppDatabase
import com.priraren.swipewipe.data.DeviceImageRepository
import com.priraren.swipewipe.data.LocalDatabaseRepository
import com.priraren.swipewipe.data.model.MonthlyMenuModel
import com.priraren.swipewipe.data.resetAppDatabase
import com.priraren.swipewipe.data.usecase.BookmarkUseCase
import com.priraren.swipewipe.data.usecase.GetBookmarkListFromDBUseCase
import com.priraren.swipewipe.data.usecase.GetMediaByIdAndMonthIdUseCase
import com.priraren.swipewipe.data.usecase.UpdateMediaModelUseCase
import com.priraren.swipewipe.data.model.MediaModel
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import com.priraren.swipewipe.stubs.server.HostRunner
import org.robolectric.Shadows.shadowOf

/** Re-deciding one item of the review grid, through the edit screen's view model. */
@RunWith(HostRunner::class)
class EditMediaViewModelTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    /**
     * Lazy, so the database is opened on first use inside the test; closeDatabase resets it after
     * each test.
     */
    private val repo by lazy { LocalDatabaseRepository(AppDatabase.getInstance(app)) }

    @After
    fun closeDatabase() = resetAppDatabase()

    @Test
    fun reDecidingAnItemKeepsItAndTogglesItsBookmark() = runBlocking {
        val media = MediaModel(7, "2024-3", "a.jpg", "content://media/external/file/7", "/a.jpg", 100, 1, 0)
        repo.monthlyMenuDao.insertAll(listOf(MonthlyMenuModel(0, 1, "March", 0, 0, 0, 1, true, "2024-3")))
        val update = UpdateMediaModelUseCase(repo)
        // Records item 7 as deleted first, so the right swipe later has an earlier decision to
        // replace.
        update(media, SwipeAction.DELETE)

        // The SavedStateHandle carries the arguments the view model reads: the month's title and
        // id, and the media id to load.
        val viewModel = EditMediaViewModel(
            SavedStateHandle(mapOf("monthTitle" to "March", "monthId" to "2024-3", "mediaId" to 7)),
            update, GetMediaByIdAndMonthIdUseCase(repo), GetBookmarkListFromDBUseCase(repo),
            BookmarkUseCase(repo), DeviceImageRepository(app)
        )
        viewModel.onViewDidLoad(1080f, 1920f, app)
        awaitMain { viewModel.uiStateFlow.value.cardModel != null }
        assertEquals(7L, viewModel.uiStateFlow.value.cardModel!!.media!!.mediaId)

        viewModel.onSwipeAction(Direction.Right)
        viewModel.onBookmarkAction(7)
        awaitMain { 7L in viewModel.uiStateFlow.value.bookmarkListIds }

        val row = repo.imageDao.getModelById(7, "2024-3")!!
        assertTrue(row.isMarkAsKept && !row.isMarkAsDeleted)
        val month = repo.monthlyMenuDao.getMonthlyById("2024-3")
        // After the delete and the re-decision, the month counts no deletion and one keep: the
        // keep replaces the delete instead of adding to it.
        assertEquals(0 to 1, month.markAsDeletedCount to month.markAsKeptCount)
        assertEquals(listOf(7L), repo.bookmarkDao.getBookmarks().map { it.mediaId })
    }
}

/** Runs the main looper, a frame at a time, until [done] holds (the view models work on the main dispatcher, Room on its own threads). */
internal fun awaitMain(done: () -> Boolean) {
    // Each round advances the main looper's clock by one 16 ms frame and runs what is due, then
    // sleeps 10 ms of real time for background threads; 2000 rounds give about 20 s of real
    // waiting and 32 s of looper time before failing.
    repeat(2000) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
        if (done()) return
        Thread.sleep(10)
    }
    throw AssertionError("timed out")
}
