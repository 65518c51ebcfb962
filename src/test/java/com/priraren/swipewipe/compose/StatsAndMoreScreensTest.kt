/*
 * Checks the four figures of the stats screen and every row of the More menu. The stats test puts
 * two files in the gallery, stores one DELETE swipe and one KEEP swipe, and adds deletion stats
 * for the deleted medium. It then shows StatsView and compares each value and label. The More test
 * taps each row in turn. The first two rows must call their navigation callbacks, and the page
 * rows must start view intents with fixed addresses. email us must start a chooser around a mailto
 * intent, and subscribe must start PageContainerActivity. The database is reset after each test.
 */
package com.priraren.swipewipe.compose

import android.app.Application
import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.SavedStateHandle
import androidx.test.core.app.ApplicationProvider
import com.priraren.swipewipe.compose.more.MoreScreen
import com.priraren.swipewipe.compose.stats.StatsView
import com.priraren.swipewipe.data.AppDatabase
import com.priraren.swipewipe.data.DeviceImageRepository
import com.priraren.swipewipe.data.LocalDatabaseRepository
import com.priraren.swipewipe.data.model.MediaModel
import com.priraren.swipewipe.data.model.MonthlyMenuModel
import com.priraren.swipewipe.data.resetAppDatabase
import com.priraren.swipewipe.data.usecase.DeleteMediaListAndAddStatUseCase
import com.priraren.swipewipe.data.usecase.GetStatsUseCase
import com.priraren.swipewipe.data.usecase.GetTotalMediaCountFromDeviceUseCase
import com.priraren.swipewipe.data.usecase.UpdateMediaModelUseCase
import com.priraren.swipewipe.stubs.server.HostRunner
import com.priraren.swipewipe.stubs.server.MediaStoreStandIn
import com.priraren.swipewipe.viewmodel.StatsViewModel
import com.priraren.swipewipe.viewmodel.SwipeAction
import com.priraren.swipewipe.viewmodel.awaitMain
import com.ralvalor.android.sdk.dynamic_screen.internal.page_container_activity.PageContainerActivity
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The stats screen and the More menu, the home pager's second page. */
@RunWith(HostRunner::class)
@Config(qualifiers = "h1000dp")
class StatsAndMoreScreensTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val app: Application = ApplicationProvider.getApplicationContext()

    @After
    fun closeDatabase() = resetAppDatabase()

    /**
     * The activity is returned so the More test can read, through its shadow, the intents it
     * starts.
     */
    private fun show(content: @Composable () -> Unit) =
        Robolectric.buildActivity(ComponentActivity::class.java).setup().get().apply { setContent(content = content) }

    @Test
    fun statsShowWhatTheSwipesAndDeletionsRecorded() {
        val repo = LocalDatabaseRepository(AppDatabase.getInstance(app))
        val device = DeviceImageRepository(app)
        val folder = File(app.filesDir, "gallery").apply { mkdirs() }
        listOf("a.jpg", "b.jpg").forEach { File(folder, it).writeBytes(ByteArray(100)) }
        MediaStoreStandIn.install(folder)
        // 1536 bytes is the figure the stats screen must show as 1.5 kB (1536 / 1024).
        val deleted = MediaModel(7, "2024-3", "c.jpg", "content://media/external/file/7", "/c.jpg", 1536, 1, 0)
        runBlocking {
            // The month row's id, 2024-3, matches the month id of the swiped media.
            repo.monthlyMenuDao.insertAll(listOf(MonthlyMenuModel(0, 1, "March", 0, 0, 0, 2, false, "2024-3")))
            UpdateMediaModelUseCase(repo)(deleted, SwipeAction.DELETE)
            // The copy gets another id and name, so the two swipes count as two media.
            UpdateMediaModelUseCase(repo)(deleted.copy(mediaId = 8, name = "d.jpg"), SwipeAction.KEEP)
            // addStats records the deletion directly, without a system delete request; c.jpg is
            // not in the gallery folder.
            DeleteMediaListAndAddStatUseCase(device, repo).addStats(listOf(deleted))
        }

        val viewModel = StatsViewModel(SavedStateHandle(), device, GetTotalMediaCountFromDeviceUseCase(device), GetStatsUseCase(repo))
        var closed = 0
        show { StatsView(viewModel) { closed++ } }
        // The values are compared only after the view model has finished loading.
        awaitMain { !viewModel.uiState.value.isLoading }
        // the device's two files and the one deleted; two swipes; one deletion of 1.5 kB
        listOf("3" to "camera roll images", "2" to "images you’ve swiped", "1" to "images you’ve deleted", "1.5 kB" to "memory saved")
            .forEach { (value, label) -> compose.onNodeWithText(value).assertExists(label); compose.onNodeWithText(label).assertExists() }
        // The close icon is found by its content description, not by any text.
        compose.onNodeWithContentDescription("Close").performClick()
        assertEquals(1, closed)
    }

    @Test
    fun eachRowOfTheMoreMenuOpensItsScreenOrPage() {
        val opened = mutableListOf<String>()
        val activity = show { MoreScreen(navigateToStats = { opened += "stats" }, navigateToBookmark = { opened += "bookmarks" }) }
        compose.onNodeWithText("my stats").performClick()
        compose.onNodeWithText("bookmarks").performClick()
        assertEquals(listOf("stats", "bookmarks"), opened)

        // Each call takes the next started intent off the activity's shadow, so the taps must come
        // in the same order as the expected list.
        val started = { shadowOf(activity).nextStartedActivity }
        val pages = listOf("FAQ", "instagram", "terms of service", "privacy policy").map {
            compose.onNodeWithText(it).performClick()
            // Only each intent's data string is compared.
            started().dataString
        }
        assertEquals(listOf("https://faq.app.example/", "http://instagram.com/example",
            "https://www.termsfeed.com/live/TERMSFEED_DOCUMENT_ID",
            "https://www.app-privacy-policy.com/live.php?token=PRIVACY_POLICY_TOKEN"), pages)
        compose.onNodeWithText("email us").performClick()
        val mail = started()
        assertEquals(Intent.ACTION_CHOOSER, mail.action)
        // The chooser wraps the real intent in EXTRA_INTENT, and that intent's data is a bare
        // mailto: without an address.
        assertEquals("mailto:", mail.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!.dataString)
        // a free user's subscribe row opens the store placement of the dynamic screen
        compose.onNodeWithText("subscribe").performClick()
        // Only the class name of the started component is checked.
        assertEquals(PageContainerActivity::class.java.name, started().component!!.className)
    }
}
