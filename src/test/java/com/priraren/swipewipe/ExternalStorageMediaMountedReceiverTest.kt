/*
 * Checks that the media-mounted receiver runs its callback only once external storage reports
 * mounted, and that the callback's menu preparation then writes the gallery's month into the
 * database. The test builds a one-file gallery dated two months back and installs
 * MediaStoreStandIn on it. It registers the receiver with a callback that runs
 * PrepareMonthlyMenuListUseCase to its first emission and counts the runs. It then sends the same
 * broadcast twice, first with storage unmounted and then mounted. The database and the Firebase
 * instances are reset after each test, so the next test starts empty.
 */
package com.priraren.swipewipe

import android.app.Application
import android.content.Intent
import android.content.IntentFilter
import android.os.Environment
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.FirebaseApp
import com.priraren.swipewipe.data.AppDatabase
import com.priraren.swipewipe.data.DeviceImageRepository
import com.priraren.swipewipe.data.LocalDatabaseRepository
import com.priraren.swipewipe.data.model.MonthlyMenuModel
import com.priraren.swipewipe.data.resetAppDatabase
import com.priraren.swipewipe.data.usecase.GetMonthlyMediaListFromDBUseCase
import com.priraren.swipewipe.data.usecase.GetRecentMediaCountUseCase
import com.priraren.swipewipe.data.usecase.PrepareMonthlyMenuListUseCase
import com.priraren.swipewipe.stubs.server.HostRunner
import com.priraren.swipewipe.stubs.server.MediaStoreStandIn
import java.io.File
import java.util.Calendar
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment

/** The media-mounted receiver, registered the way SplashActivity registers it while storage is not mounted. */
@RunWith(HostRunner::class)
class ExternalStorageMediaMountedReceiverTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    /**
     * The database is opened on first use inside the test, not when the test class is built, and
     * reset() closes it again through resetAppDatabase.
     */
    private val repo by lazy { LocalDatabaseRepository(AppDatabase.getInstance(app)) }

    @After
    fun reset() {
        resetAppDatabase()
        FirebaseApp.clearInstancesForTest()
    }

    @Test
    fun mountingTheStorageIndexesTheGallery() {
        val folder = File(app.filesDir, "gallery").apply { mkdirs() }
        val twoMonthsAgo = Calendar.getInstance().apply { add(Calendar.MONTH, -2) }
        File(folder, "a.jpg").apply { writeBytes(ByteArray(10)); setLastModified(twoMonthsAgo.timeInMillis) }
        MediaStoreStandIn.install(folder)
        // Storage starts unmounted, so the first broadcast finds it not ready and the callback
        // must not run.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED)
        val device = DeviceImageRepository(app)
        val prepare = PrepareMonthlyMenuListUseCase(device, repo, GetRecentMediaCountUseCase(device, repo, GetMonthlyMediaListFromDBUseCase(repo)))
        var indexed = 0
        // The callback blocks until the use case's flow emits once, so by the time the main looper
        // is idle the months are already stored.
        app.registerReceiver(
            ExternalStorageMediaMountedReceiver { runBlocking { prepare().first() }; indexed++ },
            IntentFilter(Intent.ACTION_MEDIA_MOUNTED)
        )

        // A broadcast while the storage is still not mounted is only logged.
        app.sendBroadcast(Intent(Intent.ACTION_MEDIA_MOUNTED))
        // Broadcasts are delivered on the main looper, so it is idled before indexed is read; at
        // this point it must still be 0.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, indexed)

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        app.sendBroadcast(Intent(Intent.ACTION_MEDIA_MOUNTED))
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(1, indexed)
        val months = runBlocking { repo.monthlyMenuDao.getMonthlyMenus() }.map { it.monthID }
        // The assertion's message is the list of stored month ids, printed if the id that
        // getMonthId gives for twoMonthsAgo is missing from it.
        assertTrue(months.toString(), months.contains(MonthlyMenuModel.getMonthId(twoMonthsAgo.time)))
    }
}
