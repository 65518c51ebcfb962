/*
 * Drives the app's data-layer use cases end to end. The gallery is real files in a folder under
 * the app's files directory, served through MediaStoreStandIn, and the state is the Room database
 * reached through LocalDatabaseRepository. Every test writes dated files with gallery(), either
 * directly or through month(). Most then call prepare() to build the month rows, run swipe,
 * review, delete, bookmark, streak or count use cases, and assert on the database rows. The
 * repositories are lazy, so the database opens on first use, and resetAppDatabase after each test
 * drops the shared instance so the next test builds its own.
 */
package com.priraren.swipewipe.data

import android.app.Activity
import android.app.Application
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.test.core.app.ApplicationProvider
import com.priraren.swipewipe.data.model.MediaModel
import com.priraren.swipewipe.data.model.MonthlyMenuModel
import com.priraren.swipewipe.data.model.StatsModel
import com.priraren.swipewipe.data.usecase.BookmarkUseCase
import com.priraren.swipewipe.data.usecase.DeleteMediaListAndAddStatUseCase
import com.priraren.swipewipe.data.usecase.DeleteMonthlyAndPrepareUseCase
import com.priraren.swipewipe.data.usecase.GetBookmarkListFromDBUseCase
import com.priraren.swipewipe.data.usecase.GetMarksAsDeletedCountUseCase
import com.priraren.swipewipe.data.usecase.GetMediaListMarkAsDeletedUseCase
import com.priraren.swipewipe.data.usecase.GetMonthlyMediaListFromDBUseCase
import com.priraren.swipewipe.data.usecase.GetMonthlyMediaListUseCase
import com.priraren.swipewipe.data.usecase.GetOnThisDateMediaCountUseCase
import com.priraren.swipewipe.data.usecase.GetOnThisDateMediaListUseCase
import com.priraren.swipewipe.data.usecase.GetRecentMediaCountUseCase
import com.priraren.swipewipe.data.usecase.GetStatsUseCase
import com.priraren.swipewipe.data.usecase.GetTotalMediaCountFromDeviceUseCase
import com.priraren.swipewipe.data.usecase.PrepareMonthlyMenuListUseCase
import com.priraren.swipewipe.data.usecase.ResetOnThisDayStreakCountUseCase
import com.priraren.swipewipe.data.usecase.SetMonthlyCheckedUseCase
import com.priraren.swipewipe.data.usecase.UpdateMediaModelUseCase
import com.priraren.swipewipe.stubs.server.MediaStoreStandIn
import com.priraren.swipewipe.utilities.DateTimeUtils
import com.priraren.swipewipe.viewmodel.SwipeAction
import java.io.File
import java.util.Calendar
import java.util.Date
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import com.priraren.swipewipe.stubs.server.HostRunner
import org.robolectric.Shadows.shadowOf

/** The app's data jobs, through its use cases, on a gallery of real files served by the MediaStore stand-in. */
@RunWith(HostRunner::class)
class GalleryJobsTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    /**
     * Created at construction; gallery() writes each test's files here, and the deletion test
     * reads its listing to see which files were removed.
     */
    private val folder = File(app.filesDir, "gallery").apply { mkdirs() }
    /**
     * Set by gallery(); the deletion test uses it to grant the pending delete request.
     */
    private lateinit var store: MediaStoreStandIn
    /**
     * Lazy, so AppDatabase.getInstance first runs inside a test, after resetAppDatabase dropped
     * the previous test's instance.
     */
    private val repo by lazy { LocalDatabaseRepository(AppDatabase.getInstance(app)) }
    private val device by lazy { DeviceImageRepository(app) }

    /**
     * Without this, the companion's instance from one test would be handed to the next test's
     * repo.
     */
    @After
    fun closeDatabase() = resetAppDatabase()

    @Test
    fun monthListIsPreparedFromTheGalleryAndReplacesTheTable() = runBlocking {
        // a.jpg, b.mp4 and notes.txt share the month three months back, c.jpg is a year old and
        // d.png two days old; in map order they get 100 to 500 bytes.
        val files = mapOf(
            "a.jpg" to day(monthsAgo = 3, dayOfMonth = 10), "b.mp4" to day(monthsAgo = 3, dayOfMonth = 11),
            "c.jpg" to day(yearsAgo = 1), "d.png" to day(daysAgo = 2), "notes.txt" to day(monthsAgo = 3, dayOfMonth = 12),
        )
        gallery(files)
        // Two rows already exist: 1999-1, which no file backs, and a.jpg's month with a kept count
        // and the checked flag set, to see what prepare keeps.
        val saved = MonthlyMenuModel.getMonthId(files.getValue("a.jpg"))
        repo.monthlyMenuDao.insertAll(listOf(menu("1999-1"), menu(saved).copy(markAsKeptCount = 1, isMChecked = true)))

        prepare()

        val rows = repo.monthlyMenuDao.getMonthlyMenus().associateBy { it.monthID }
        val thisMonth = MonthlyMenuModel.getMonthId(Date())
        // Worked case: a.jpg and b.mp4 give their month a count of 2, c.jpg gives last year's
        // month 1, and d.png gives its month 1 unless that is the current month, which is dropped;
        // notes.txt is not counted, and each special row is expected to count 1.
        val expected = files.filterKeys { it != "notes.txt" }.values.map(MonthlyMenuModel::getMonthId)
            .filter { it != thisMonth }.groupingBy { it }.eachCount() + mapOf("ON_THIS_DATE" to 1, "RECENT_PENDING_MONTH_ID" to 1)
        // 1999-1 is absent from expected, so prepare must remove rows that no file backs.
        assertEquals(expected, rows.mapValues { it.value.mediaCount })
        // The rebuilt month keeps its swipe state.
        assertEquals(1, rows.getValue(saved).markAsKeptCount)
        assertTrue(rows.getValue(saved).isChecked)
    }

    @Test
    fun swipesMarkTheMonthsMediaDeleteOrKeep() = runBlocking {
        val id = month("a.jpg", "b.jpg", "c.mp4")
        val month = repo.monthlyMenuDao.getMonthlyById(id)
        // Reads the month's media from the device between the row's start and end dates, before
        // anything about them is stored.
        val media = GetMonthlyMediaListUseCase(device).invoke(id, month.startDate, month.endDate).first()
        assertEquals(listOf("a.jpg", "b.jpg", "c.mp4"), media.map { it.name })
        // Type 0 for the images, 1 for the video.
        assertEquals(listOf(0, 0, 1), media.map { it.type })

        val update = UpdateMediaModelUseCase(repo)
        // a.jpg is deleted, b.jpg is kept then changed to delete, and c.mp4 is kept then undone.
        update(media[0], SwipeAction.DELETE)
        update(media[1], SwipeAction.KEEP)
        update(media[1], SwipeAction.DELETE)
        update(media[2], SwipeAction.KEEP)
        update(media[2], SwipeAction.UNDO)
        SetMonthlyCheckedUseCase(repo)(id)

        // Only a.jpg and b.jpg come back, both marked deleted, so UNDO removed c.mp4's row.
        val swiped = GetMonthlyMediaListFromDBUseCase(repo)(id).first()
        assertEquals(listOf("a.jpg" to true, "b.jpg" to true), swiped.sortedBy { it.name }.map { it.name to it.isMarkAsDeleted })
        val after = repo.monthlyMenuDao.getMonthlyById(id)
        assertEquals(2 to 0, after.markAsDeletedCount to after.markAsKeptCount)
        assertTrue(after.isChecked)
        // Five update calls are expected to give 3, so not every call adds to the swiped count.
        assertEquals(3, repo.statsDao.getModel()!!.swipedCount)
    }

    @Test
    fun reviewListsTheItemsMarkedForDeletion() = runBlocking {
        val id = swipedMonth()
        assertEquals(listOf("a.jpg", "b.jpg"), GetMediaListMarkAsDeletedUseCase(repo)(id).first().map { it.name }.sorted())
        assertEquals(2, GetMarksAsDeletedCountUseCase(repo)(id).first())
    }

    @Test
    fun deletionAddsToTheStatsAndClearsTheMonth() = runBlocking {
        val id = swipedMonth()
        // Checked here so the assertion after DeleteMonthlyAndPrepareUseCase shows that it clears
        // the flag.
        SetMonthlyCheckedUseCase(repo)(id)
        val controller = Robolectric.buildActivity(ComponentActivity::class.java).create()
        val activity = controller.get()
        val delete = DeleteMediaListAndAddStatUseCase(device, repo)
        // Registered after create and before start, since an activity result launcher must be
        // registered before its owner reaches STARTED.
        delete.initActivityResultLauncher(activity)
        controller.start().resume()
        val statuses = mutableListOf<Pair<Int, List<MediaModel>>>()
        delete.observe { statuses += it }

        val marked = GetMediaListMarkAsDeletedUseCase(repo)(id).first()
        // the user refuses the system's delete request, then allows it
        assertTrue(delete(marked))
        // Refusing the request reports status -1 and leaves all three files in the folder.
        answer(activity, Activity.RESULT_CANCELED, statuses)
        assertEquals(-1, statuses.single().first)
        assertEquals(3, folder.list()!!.size)
        assertTrue(delete(marked))
        assertEquals(2, store.grantDeleteRequest())
        answer(activity, Activity.RESULT_OK, statuses)

        assertEquals(1, statuses.last().first)
        assertEquals(listOf("c.mp4"), folder.list()!!.toList())
        val stats = repo.statsDao.getModel()!!
        // a.jpg has 100 bytes and b.jpg 200, so the stats show 2 deleted and 100 + 200 = 300
        // bytes.
        assertEquals(2 to 300L, stats.deletedCount to stats.totalSize)

        assertTrue(DeleteMonthlyAndPrepareUseCase(repo, device)(id).first())
        val month = repo.monthlyMenuDao.getMonthlyById(id)
        // mediaCount 1 is c.mp4, the one file left, and both mark counts return to 0.
        assertEquals(listOf(1, 0, 0), listOf(month.mediaCount, month.markAsDeletedCount, month.markAsKeptCount))
        assertFalse(month.isChecked)
        assertTrue(repo.imageDao.getMediaListByMonthId(id).isEmpty())
        assertEquals(listOf(id), repo.monthlyCompletedDao.getAll().map { it.monthId })
    }

    @Test
    fun bookmarksAreAddedListedAndRemoved() = runBlocking {
        gallery(mapOf("a.jpg" to day(monthsAgo = 3), "b.mp4" to day(monthsAgo = 2), "c.jpg" to day(monthsAgo = 1)))
        // Reads every file from time 0 to now to map each name to its device id.
        val ids = device.getMediaList(0, Date().time).associate { it.name to it.mediaId }
        val bookmarks = BookmarkUseCase(repo)
        bookmarks.addBookmark(ids.getValue("a.jpg"))
        bookmarks.addBookmark(ids.getValue("b.mp4"))
        bookmarks.removeBookmark(ids.getValue("a.jpg"))

        val listed = GetBookmarkListFromDBUseCase(repo)().first()
        assertEquals(listOf(ids.getValue("b.mp4")), listed)
        assertEquals(listOf("b.mp4"), device.getBookmarkMediaList(listed).map { it.name })
    }

    @Test
    fun onThisDayCountsPastYearsAndKeepsTheStreakOfConsecutiveDays() = runBlocking {
        // a.jpg and b.jpg fall on today's date two years and one year back; c.jpg is a year and a
        // day back, so it is not counted.
        gallery(mapOf("a.jpg" to day(yearsAgo = 2), "b.jpg" to day(yearsAgo = 1), "c.jpg" to day(yearsAgo = 1, daysAgo = 1)))
        val today = DateTimeUtils.removeHHmmss(Date())
        assertEquals(2, GetOnThisDateMediaCountUseCase(device)(today))
        assertEquals(listOf("a.jpg", "b.jpg"), GetOnThisDateMediaListUseCase(device)(today).map { it.name })

        prepare()
        // the first day's streak, with no stats yet, counts no swipe
        DeleteMonthlyAndPrepareUseCase(repo, device)("ON_THIS_DATE").first()
        assertEquals(1 to 0, repo.statsDao.getModel()!!.let { it.onThisDayStreakCount to it.swipedCount })
        val yesterday = DateTimeUtils.addDate(today, -1).time
        // The streak is 4, last raised yesterday. Reset keeps it, and finishing the day again
        // raises it to 5 and stamps today's midnight.
        repo.statsDao.update(StatsModel(0, 0, 0, onThisDayStreakCount = 4, onThisDayLastDateIncrementStreakCount = yesterday))
        ResetOnThisDayStreakCountUseCase(repo)()
        DeleteMonthlyAndPrepareUseCase(repo, device)("ON_THIS_DATE").first()
        assertEquals(5 to today.time, repo.statsDao.getModel()!!.let { it.onThisDayStreakCount to it.onThisDayLastDateIncrementStreakCount })

        // Last raised two days ago, the streak is broken, and reset drops it to 0.
        repo.statsDao.update(repo.statsDao.getModel()!!.copy(onThisDayLastDateIncrementStreakCount = DateTimeUtils.addDate(today, -2).time))
        ResetOnThisDayStreakCountUseCase(repo)()
        assertEquals(0, repo.statsDao.getModel()!!.onThisDayStreakCount)
    }

    @Test
    fun recentsCountLeavesOutMediaAlreadySwiped() = runBlocking {
        gallery(mapOf("a.jpg" to day(daysAgo = 1), "b.jpg" to day(daysAgo = 2), "c.jpg" to day(daysAgo = 9)))
        // The window starts at midnight five days ago, so a.jpg and b.jpg fall inside it and
        // c.jpg, nine days back, does not.
        val start = DateTimeUtils.removeHHmmss(DateTimeUtils.addDate(Date(), -5))
        val recents = GetRecentMediaCountUseCase(device, repo, GetMonthlyMediaListFromDBUseCase(repo))
        assertEquals(2, recents(start, Date()))

        val swiped = device.getMediaList(start.time, Date().time).first()
        // Storing one recent item as kept under RECENT_COMPLETED_MONTH_ID counts it as swiped, so
        // the count drops from 2 to 1.
        repo.imageDao.insertOrUpdate(swiped.copy(monthId = "RECENT_COMPLETED_MONTH_ID", isMarkAsKept = true))
        assertEquals(1, recents(start, Date()))
    }

    @Test
    fun statsAndTheDevicesMediaCount() = runBlocking {
        gallery(mapOf("a.jpg" to day(monthsAgo = 1), "b.mp4" to day(monthsAgo = 1), "notes.txt" to day(monthsAgo = 1)))
        // Before any row is written, the flow emits null.
        assertNull(GetStatsUseCase(repo)().first())
        repo.statsDao.update(StatsModel.emptyStatsModel().copy(deletedCount = 3))
        assertEquals(3, GetStatsUseCase(repo)().first()!!.deletedCount)
        // notes.txt is not media, so only a.jpg and b.mp4 count.
        assertEquals(2, GetTotalMediaCountFromDeviceUseCase(device)().first())
    }

    /** The system's answer to the last delete request; waits until the use case reports. */
    private fun answer(activity: ComponentActivity, result: Int, statuses: List<*>) {
        val reported = statuses.size
        activity.activityResultRegistry.dispatchResult(shadowOf(activity).lastIntentSenderRequest.requestCode, result, null)
        // Polls at most 300 times at 10 ms, about three seconds, draining the main looper each
        // time until a new report arrives; on timeout it returns quietly and the caller's
        // assertions fail instead.
        repeat(300) { if (statuses.size == reported) { Thread.sleep(10); shadowOf(Looper.getMainLooper()).idle() } }
    }

    /** Puts real files dated [files]' dates (and 100, 200, 300... bytes long) in the gallery folder, then serves them. */
    private fun gallery(files: Map<String, Date>) {
        // The i-th file gets 100 × (i + 1) bytes, for example 300 for the third, and takes its
        // date as its last-modified time.
        files.entries.forEachIndexed { i, (name, date) ->
            File(folder, name).apply { writeBytes(ByteArray(100 * (i + 1))); setLastModified(date.time) }
        }
        store = MediaStoreStandIn.install(folder)
    }

    /** A past month with media [names] (100, 200, 300... bytes), prepared into the month list; returns its id. */
    private suspend fun month(vararg names: String): String {
        // Days 10, 11, 12 and so on of the month three months back, so every name lands in one
        // month.
        gallery(names.withIndex().associate { (i, name) -> name to day(monthsAgo = 3, dayOfMonth = 10 + i) })
        prepare()
        // Any of the files' days gives the same month id; day 10 is used.
        return MonthlyMenuModel.getMonthId(day(monthsAgo = 3, dayOfMonth = 10))
    }

    /** A month whose a.jpg and b.jpg are marked delete and c.mp4 keep. */
    private suspend fun swipedMonth(): String {
        val id = month("a.jpg", "b.jpg", "c.mp4")
        val month = repo.monthlyMenuDao.getMonthlyById(id)
        val media = GetMonthlyMediaListUseCase(device).invoke(id, month.startDate, month.endDate).first()
        val update = UpdateMediaModelUseCase(repo)
        media.forEach { update(it, if (it.name == "c.mp4") SwipeAction.KEEP else SwipeAction.DELETE) }
        return id
    }

    private suspend fun prepare() =
        PrepareMonthlyMenuListUseCase(device, repo, GetRecentMediaCountUseCase(device, repo, GetMonthlyMediaListFromDBUseCase(repo)))().first()

    private fun menu(id: String) = MonthlyMenuModel(0, 0, id, 0, 0, 0, 0, false, id)

    /**
     * Order matters: the year and month shift first, then the day of month is set, then days are
     * subtracted. On the 31st, going back three months may clamp to a shorter month's end, and
     * setting day 10 then gives that month's 10th. Noon keeps dates away from midnight edges.
     */
    private fun day(yearsAgo: Int = 0, monthsAgo: Int = 0, daysAgo: Int = 0, dayOfMonth: Int? = null): Date =
        Calendar.getInstance().apply {
            add(Calendar.YEAR, -yearsAgo)
            add(Calendar.MONTH, -monthsAgo)
            dayOfMonth?.let { set(Calendar.DAY_OF_MONTH, it) }
            add(Calendar.DAY_OF_MONTH, -daysAgo)
            set(Calendar.HOUR_OF_DAY, 12)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }.time
}

/** AppDatabase keeps its instance in a companion, which outlives a Robolectric test: close it and drop it. */
internal fun resetAppDatabase() {
    // Reflection is used because the field is private; getDeclaredField fails if that field is
    // renamed.
    val field = AppDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }
    (field.get(null) as AppDatabase?)?.close()
    // With the field cleared, the next getInstance builds a new database.
    field.set(null, null)
}
