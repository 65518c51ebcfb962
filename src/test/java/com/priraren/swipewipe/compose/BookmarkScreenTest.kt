/*
 * Drives BookmarkScreen through the removal of one bookmark and then through its empty state. A
 * one-image gallery dated a day back is installed, and the image's media id is read back through
 * DeviceImageRepository and bookmarked. A BookmarkViewModel then shows the bookmark in a Compose
 * screen on a Robolectric activity. Tapping REMOVE must empty the bookmark table. A second view
 * model over the now empty table must then bring the shared counter empty to 1 through
 * navigateToEmptyBookmark.
 */
package com.priraren.swipewipe.compose

import android.app.Application
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.priraren.swipewipe.compose.bookmark.BookmarkScreen
import com.priraren.swipewipe.data.AppDatabase
import com.priraren.swipewipe.data.DeviceImageRepository
import com.priraren.swipewipe.data.LocalDatabaseRepository
import com.priraren.swipewipe.data.resetAppDatabase
import com.priraren.swipewipe.data.usecase.BookmarkUseCase
import com.priraren.swipewipe.data.usecase.GetBookmarkListFromDBUseCase
import com.priraren.swipewipe.stubs.server.MediaStoreStandIn
import com.priraren.swipewipe.utilities.MwmManager
import com.priraren.swipewipe.viewmodel.BookmarkViewModel
import com.priraren.swipewipe.viewmodel.awaitMain
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import com.priraren.swipewipe.stubs.server.HostRunner

/** The bookmarks screen: removing a bookmark, and the empty state. (Waits for the publishing SDK: moves to src/test/java when it joins the build.) */
@RunWith(HostRunner::class)
class BookmarkScreenTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val app: Application = ApplicationProvider.getApplicationContext()
    private val repo by lazy { LocalDatabaseRepository(AppDatabase.getInstance(app)) }
    private val device by lazy { DeviceImageRepository(app) }

    @After
    fun closeDatabase() = resetAppDatabase()

    @Test
    fun removingABookmarkDropsItAndAnEmptyListShowsTheEmptyState() {
        val folder = File(app.filesDir, "gallery").apply { mkdirs() }
        // The file is dated one day back (86,400,000 ms), so it falls inside the range that
        // getMediaList is asked for below, 0 to now.
        File(folder, "a.jpg").apply { writeBytes(ByteArray(100)); setLastModified(System.currentTimeMillis() - 86_400_000L) }
        MediaStoreStandIn.install(folder)
        MwmManager.getInstance(app)
        // single() fails the test unless the gallery yields exactly one medium.
        val id = device.getMediaList(0, System.currentTimeMillis()).single().mediaId
        BookmarkUseCase(repo).addBookmark(id)
        // awaitMain polls until the bookmark row exists, so the view model built next finds it on
        // its first load.
        awaitMain { repo.bookmarkDao.getBookmarks().isNotEmpty() }

        var empty = 0
        val viewModel = BookmarkViewModel(device, GetBookmarkListFromDBUseCase(repo), BookmarkUseCase(repo))
        Robolectric.buildActivity(ComponentActivity::class.java).setup().get().setContent {
            BookmarkScreen(viewModel = viewModel, onBackClick = {}, navigateToCountDown = { _, _ -> }, navigateToEmptyBookmark = { empty++ })
        }
        // REMOVE is looked up only after the view model holds a card, since the node does not
        // exist before that.
        awaitMain { viewModel.uiState.value.lazyCardModels.isNotEmpty() }
        compose.onNodeWithText("REMOVE").performClick()
        // The compose clock is moved on so the removal animation finishes and the deletion reaches
        // the database.
        compose.mainClock.advanceTimeBy(2000) // the card's swipe animation
        awaitMain { repo.bookmarkDao.getBookmarks().isEmpty() }

        // A fresh view model loads from the table that is now empty; both screens increment the
        // same counter.
        val again = BookmarkViewModel(device, GetBookmarkListFromDBUseCase(repo), BookmarkUseCase(repo))
        Robolectric.buildActivity(ComponentActivity::class.java).setup().get().setContent {
            BookmarkScreen(viewModel = again, onBackClick = {}, navigateToCountDown = { _, _ -> }, navigateToEmptyBookmark = { empty++ })
        }
        // Each poll moves the compose clock on by 100 ms so the screen can load and navigate, and
        // the wait ends when empty equals 1.
        awaitMain { compose.mainClock.advanceTimeBy(100); empty == 1 }
    }
}
