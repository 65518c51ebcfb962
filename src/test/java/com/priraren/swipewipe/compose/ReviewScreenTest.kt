/*
 * Runs the review grid's delete confirmation end to end, once for a month and once for the
 * on-this-day review. review() writes three files of growing size into a gallery folder and
 * installs MediaStoreStandIn on it. It builds the month menu and marks c.jpg KEEP and the others
 * DELETE. It returns an activity whose result launcher is registered with
 * DeleteMediaListAndAddStatUseCase, together with a PreviewViewModel for the month id. confirm()
 * taps delete 2, lets the store grant its delete request and dispatches RESULT_OK to the activity.
 * Each test then checks its success callback, and the database is reset afterwards.
 */
package com.priraren.swipewipe.compose

import android.app.Activity
import android.app.Application
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.lifecycle.SavedStateHandle
import androidx.test.core.app.ApplicationProvider
import com.priraren.swipewipe.compose.review.ReviewScreen
import com.priraren.swipewipe.compose.success.OTDSuccessScreen
import com.priraren.swipewipe.data.AppDatabase
import com.priraren.swipewipe.data.DeviceImageRepository
import com.priraren.swipewipe.data.LocalDatabaseRepository
import com.priraren.swipewipe.data.model.MonthlyMenuModel
import com.priraren.swipewipe.data.model.StatsModel
import com.priraren.swipewipe.data.resetAppDatabase
import com.priraren.swipewipe.data.usecase.DeleteMediaListAndAddStatUseCase
import com.priraren.swipewipe.data.usecase.DeleteMonthlyAndPrepareUseCase
import com.priraren.swipewipe.data.usecase.GetMonthlyMediaListFromDBUseCase
import com.priraren.swipewipe.data.usecase.GetMonthlyMediaListUseCase
import com.priraren.swipewipe.data.usecase.GetPreviewMediaListUseCase
import com.priraren.swipewipe.data.usecase.GetRecentMediaCountUseCase
import com.priraren.swipewipe.data.usecase.GetStatsUseCase
import com.priraren.swipewipe.data.usecase.PrepareMonthlyMenuListUseCase
import com.priraren.swipewipe.data.usecase.UpdateMediaModelUseCase
import com.priraren.swipewipe.dataStore
import com.priraren.swipewipe.stubs.server.MediaStoreStandIn
import com.priraren.swipewipe.utilities.DateTimeUtils
import com.priraren.swipewipe.viewmodel.OTDSuccessViewModel
import com.priraren.swipewipe.viewmodel.PreviewViewModel
import com.priraren.swipewipe.viewmodel.SwipeAction
import com.priraren.swipewipe.viewmodel.awaitMain
import java.io.File
import java.util.Calendar
import java.util.Date
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.annotation.Config
import com.priraren.swipewipe.stubs.server.HostRunner
import org.robolectric.Shadows.shadowOf

/** The review grid confirms the month's deletion through the system's delete request and reaches its success screen. */
@RunWith(HostRunner::class)
class ReviewScreenTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val app: Application = ApplicationProvider.getApplicationContext()
    private val repo by lazy { LocalDatabaseRepository(AppDatabase.getInstance(app)) }
    private val device by lazy { DeviceImageRepository(app) }

    @After
    fun closeDatabase() = resetAppDatabase()

    @Test
    fun confirmingTheReviewDeletesTheMarkedItemsAndReachesTheSuccessScreen() {
        // The date is three months back on the 10th, so the files belong to one past month with
        // its own month id.
        val date = Calendar.getInstance().apply { add(Calendar.MONTH, -3); set(Calendar.DAY_OF_MONTH, 10) }
        val review = review(date, MonthlyMenuModel.getMonthId(date.time))
        val successes = mutableListOf<Triple<String, Int, Long>>()
        review.activity.setContent {
            ReviewScreen("March", review.viewModel, onDeletedSuccess = { title, count, size -> successes += Triple(title, count, size) })
        }
        review.confirm()
        awaitMain { successes.isNotEmpty() }

        // 2 is the number of DELETE marks, and 300 is the 100 bytes of a.jpg plus the 200 bytes of
        // b.jpg.
        assertEquals(listOf(Triple("March", 2, 300L)), successes)
        // Only the kept file is left in the folder.
        assertEquals(listOf("c.jpg"), review.folder.list()!!.toList())
        // One confirmed month raises WIPED_MONTH_COUNT in the DataStore to 1.
        assertEquals(1, runBlocking { app.dataStore.data.first()[intPreferencesKey("WIPED_MONTH_COUNT")] })
    }

    @Test
    @Config(qualifiers = "h1000dp")
    fun confirmingTheOnThisDayReviewReachesItsSuccessScreenWithTheStreakGrown() {
        // The stats row is dated yesterday at midnight and holds the 4 that the success screen
        // must show grown to 5 below.
        val yesterday = DateTimeUtils.removeHHmmss(DateTimeUtils.addDate(Date(), -1)).time
        repo.statsDao.update(StatsModel(0, 0, 0, 4, yesterday))
        // The files date from a year back at noon, so all three, a minute apart, fall on the same
        // calendar day; ON_THIS_DATE is the id this review is opened with.
        val review = review(Calendar.getInstance().apply { add(Calendar.YEAR, -1); set(Calendar.HOUR_OF_DAY, 12) }, "ON_THIS_DATE")
        var counts: Pair<Int, Int>? = null
        review.activity.setContent { ReviewScreen("on this day", review.viewModel, onOTDDeletedSuccess = { r, d -> counts = r to d }) }
        review.confirm()
        awaitMain { counts != null }
        // 3 reviewed and 2 deleted: all three files carry a mark, and two of them are DELETE.
        assertEquals(3 to 2, counts)

        // the success screen as the navigation opens it with these counts
        val success = OTDSuccessViewModel(SavedStateHandle(mapOf("reviewedCount" to 3, "deletedCount" to 2)), GetStatsUseCase(repo), device)
        var home = 0
        review.activity.setContent { OTDSuccessScreen(success) { home++ } }
        // The wait ends once GetStatsUseCase has loaded the stats written by the confirmation,
        // where the streak now reads 5.
        awaitMain { success.uiState.value.dayStreak == 5 }
        compose.onNodeWithText("you reviewed 3 photos\nand deleted 2 of them.").assertExists()
        compose.onNodeWithText("5 DAY STREAK").assertExists()
        compose.onNodeWithText("alright!").performClick()
        assertEquals(1, home)
    }

    /**
     * Holds what confirm() and the assertions need from one review() call.
     */
    private class Review(val folder: File, val store: MediaStoreStandIn, val activity: ComponentActivity, val viewModel: PreviewViewModel)

    /** Three image files of [date], the last kept and the others marked for deletion, in the review of [monthId]. */
    private fun review(date: Calendar, monthId: String): Review {
        val folder = File(app.filesDir, "gallery").apply { mkdirs() }
        /**
         * The files get 100, 200 and 300 bytes and times one minute apart, so the success total of
         * 300 can only be a.jpg plus b.jpg.
         */
        listOf("a.jpg", "b.jpg", "c.jpg").forEachIndexed { i, name ->
            File(folder, name).apply { writeBytes(ByteArray(100 * (i + 1))); setLastModified(date.timeInMillis + i * 60_000L) }
        }
        val store = MediaStoreStandIn.install(folder)
        runBlocking {
            // The month menu is built first, because getMonthlyById below reads the month's start
            // and end dates from it.
            PrepareMonthlyMenuListUseCase(device, repo, GetRecentMediaCountUseCase(device, repo, GetMonthlyMediaListFromDBUseCase(repo)))().first()
            val month = repo.monthlyMenuDao.getMonthlyById(monthId)
            GetMonthlyMediaListUseCase(device)(monthId, month.startDate, month.endDate).first().forEach {
                // Every medium in the month's date range gets a swipe: KEEP for c.jpg and DELETE
                // for the others.
                UpdateMediaModelUseCase(repo)(it, if (it.name == "c.jpg") SwipeAction.KEEP else SwipeAction.DELETE)
            }
        }
        val delete = DeleteMediaListAndAddStatUseCase(device, repo)
        /**
         * The launcher is registered between create() and start(), because activity result
         * launchers must be registered before the activity reaches STARTED.
         */
        val controller = Robolectric.buildActivity(ComponentActivity::class.java).create()
        delete.initActivityResultLauncher(controller.get())
        controller.start().resume().visible()
        val viewModel = PreviewViewModel(
            SavedStateHandle(mapOf("monthId" to monthId)), GetPreviewMediaListUseCase(repo), delete,
            DeleteMonthlyAndPrepareUseCase(repo, device)
        )
        return Review(folder, store, controller.get(), viewModel)
    }

    /** Taps delete on the shown review and allows the system's delete request. */
    private fun Review.confirm() {
        // Waits until the view model has loaded all three media of the review.
        awaitMain { viewModel.uiState.value.mediaList.size == 3 }
        compose.onNodeWithText("delete 2").performClick()
        // Polls until grantDeleteRequest returns 2, the count of files marked DELETE.
        awaitMain { store.grantDeleteRequest() == 2 }
        // The approval is played back by dispatching RESULT_OK under the request code of the last
        // IntentSender request, which reaches the launcher registered in review().
        activity.activityResultRegistry.dispatchResult(shadowOf(activity).lastIntentSenderRequest.requestCode, Activity.RESULT_OK, null)
    }
}
