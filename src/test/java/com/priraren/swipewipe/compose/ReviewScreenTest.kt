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
import com.priraren.swipewipe.data.AppDatabase
import com.priraren.swipewipe.data.DeviceImageRepository
import com.priraren.swipewipe.data.LocalDatabaseRepository
import com.priraren.swipewipe.data.model.MonthlyMenuModel
import com.priraren.swipewipe.data.resetAppDatabase
import com.priraren.swipewipe.data.usecase.DeleteMediaListAndAddStatUseCase
import com.priraren.swipewipe.data.usecase.DeleteMonthlyAndPrepareUseCase
import com.priraren.swipewipe.data.usecase.GetMonthlyMediaListFromDBUseCase
import com.priraren.swipewipe.data.usecase.GetMonthlyMediaListUseCase
import com.priraren.swipewipe.data.usecase.GetPreviewMediaListUseCase
import com.priraren.swipewipe.data.usecase.GetRecentMediaCountUseCase
import com.priraren.swipewipe.data.usecase.PrepareMonthlyMenuListUseCase
import com.priraren.swipewipe.data.usecase.UpdateMediaModelUseCase
import com.priraren.swipewipe.dataStore
import com.priraren.swipewipe.stubs.server.MediaStoreStandIn
import com.priraren.swipewipe.viewmodel.PreviewViewModel
import com.priraren.swipewipe.viewmodel.SwipeAction
import com.priraren.swipewipe.viewmodel.awaitMain
import java.io.File
import java.util.Calendar
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import com.priraren.swipewipe.stubs.server.HostRunner
import org.robolectric.Shadows.shadowOf

/** The review grid confirms the month's deletion through the system's delete request. (Waits for the publishing SDK: moves to src/test/java when it joins the build.) */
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
        val folder = File(app.filesDir, "gallery").apply { mkdirs() }
        val date = Calendar.getInstance().apply { add(Calendar.MONTH, -3); set(Calendar.DAY_OF_MONTH, 10) }
        listOf("a.jpg", "b.jpg", "c.jpg").forEachIndexed { i, name ->
            File(folder, name).apply { writeBytes(ByteArray(100 * (i + 1))); setLastModified(date.timeInMillis + i * 60_000L) }
        }
        val store = MediaStoreStandIn.install(folder)
        val monthId = MonthlyMenuModel.getMonthId(date.time)
        runBlocking {
            PrepareMonthlyMenuListUseCase(device, repo, GetRecentMediaCountUseCase(device, repo, GetMonthlyMediaListFromDBUseCase(repo)))().first()
            val month = repo.monthlyMenuDao.getMonthlyById(monthId)
            GetMonthlyMediaListUseCase(device)(monthId, month.startDate, month.endDate).first().forEach {
                UpdateMediaModelUseCase(repo)(it, if (it.name == "c.jpg") SwipeAction.KEEP else SwipeAction.DELETE)
            }
        }
        val delete = DeleteMediaListAndAddStatUseCase(device, repo)
        val controller = Robolectric.buildActivity(ComponentActivity::class.java).create()
        val activity = controller.get()
        delete.initActivityResultLauncher(activity)
        controller.start().resume().visible()
        val viewModel = PreviewViewModel(
            SavedStateHandle(mapOf("monthId" to monthId)), GetPreviewMediaListUseCase(repo), delete,
            DeleteMonthlyAndPrepareUseCase(repo, device)
        )
        val successes = mutableListOf<Triple<String, Int, Long>>()
        activity.setContent {
            ReviewScreen("March", viewModel, onDeletedSuccess = { title, count, size -> successes += Triple(title, count, size) })
        }

        awaitMain { viewModel.uiState.value.mediaList.size == 3 }
        compose.onNodeWithText("delete 2").performClick()
        awaitMain { store.grantDeleteRequest() == 2 }
        activity.activityResultRegistry.dispatchResult(shadowOf(activity).lastIntentSenderRequest.requestCode, Activity.RESULT_OK, null)
        awaitMain { successes.isNotEmpty() }

        assertEquals(listOf(Triple("March", 2, 300L)), successes)
        assertEquals(listOf("c.jpg"), folder.list()!!.toList())
        assertEquals(1, runBlocking { app.dataStore.data.first()[intPreferencesKey("WIPED_MONTH_COUNT")] })
    }
}
