/*
 * Runs each reminder worker directly through TestListenableWorkerBuilder and reads what it posted
 * from the NotificationManager shadow. Before that, the test moves the default time zone so the
 * local clock reads the hour the worker posts at. Each test first checks that one periodic work
 * with the worker's tag was enqueued when the application started. The zone saved at construction
 * is restored after each test, and the database is reset.
 */
package com.priraren.swipewipe.notification

import android.Manifest
import android.app.Application
import android.app.NotificationManager
import androidx.test.core.app.ApplicationProvider
import androidx.work.ListenableWorker
import androidx.work.testing.TestListenableWorkerBuilder
import com.priraren.swipewipe.data.resetAppDatabase
import com.priraren.swipewipe.stubs.server.MediaStoreStandIn
import java.io.File
import java.util.Calendar
import java.util.SimpleTimeZone
import java.util.TimeZone
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import com.priraren.swipewipe.stubs.server.HostRunner
import androidx.work.WorkManager
import org.robolectric.Shadows.shadowOf

/** The reminders: SwipeApp schedules both workers at its start; each posts its notification at its hour. */
@RunWith(HostRunner::class)
class ReminderWorkersTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    private val zone = TimeZone.getDefault()
    /**
     * A getter, so each read sees the notifications posted up to that moment.
     */
    private val notifications get() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications

    @After
    fun reset() { TimeZone.setDefault(zone); resetAppDatabase() }

    /** Sets the device's clock to read [day] (of this or the next month) at [hour]:10. */
    private fun clock(hour: Int, day: Int? = null) {
        val now = System.currentTimeMillis()
        // Computed in UTC, so the target comes from the real instant whatever zone an earlier call
        // set.
        val utc = Calendar.getInstance(TimeZone.getTimeZone("UTC")).apply { timeInMillis = now }
        val target = (utc.clone() as Calendar).apply {
            // A date past the 15th moves to next month, so the requested day lies ahead rather
            // than weeks behind.
            if (day != null) { if (get(Calendar.DAY_OF_MONTH) > 15) add(Calendar.MONTH, 1); set(Calendar.DAY_OF_MONTH, day) }
            set(Calendar.HOUR_OF_DAY, hour); set(Calendar.MINUTE, 10)
        }
        var offset = target.timeInMillis - now
        // Without a day, the offset is wrapped into -12 h to +12 h. At 15:40 UTC, clock(7) gives
        // 07:10 - 15:40 = -8 h 30 m, which becomes the zone GMT-08:30.
        if (day == null) offset = Math.floorMod(offset + 12 * 3600_000L, 24 * 3600_000L) - 12 * 3600_000L
        // Moving the date needs an offset of days, which a raw-offset SimpleTimeZone can hold; the
        // hour-only case uses a named GMT zone with hours and minutes.
        TimeZone.setDefault(if (day == null) TimeZone.getTimeZone("GMT%+03d:%02d".format(offset / 3600_000, Math.abs(offset / 60_000 % 60))) else SimpleTimeZone(offset.toInt(), "GMT"))
    }

    private fun scheduledAtStart(tag: String) = assertEquals(1, WorkManager.getInstance(app).getWorkInfosByTag(tag).get().size)

    @Test
    fun dailyWorkerAtSevenPostsTheOnThisDayNotification() = runBlocking {
        scheduledAtStart("send_reminder_periodic")
        clock(7)
        val folder = File(app.filesDir, "gallery").apply { mkdirs() }
        // Computed after clock(), so it is a year back from the moved local time.
        val yearAgo = Calendar.getInstance().apply { add(Calendar.YEAR, -1) }
        File(folder, "a.jpg").apply { writeBytes(ByteArray(10)); setLastModified(yearAgo.timeInMillis) }
        MediaStoreStandIn.install(folder)
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)

        val result = TestListenableWorkerBuilder<DailyWorker>(app).build().doWork()

        assertEquals(ListenableWorker.Result.success(), result)
        val n = notifications.single()
        assertEquals("On This Day", shadowOf(n).contentTitle)
        // The count of 1 is a.jpg, dated a year ago today.
        assertEquals("You have 1 photos to look back at today.", shadowOf(n).contentText)
        assertEquals("com.priraren.swipewipe.SplashActivity", shadowOf(n.contentIntent).savedIntent.component?.className)
        assertEquals("otd_notification", shadowOf(n.contentIntent).savedIntent.getStringExtra("notification_clicked"))
    }

    @Test
    fun monthlyWorkerOnTheFirstAtEightPmPostsTheReminder() = runBlocking {
        scheduledAtStart("send_reminder_monthly_periodic")
        clock(20, day = 1)
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // a day's notification shown before: each tap still opens its own kind
        LocalNotification.showNotification(app, "On This Day", "", 1, true)

        val result = TestListenableWorkerBuilder<MonthlyWorker>(app).build().doWork()

        assertEquals(ListenableWorker.Result.success(), result)
        // Picks the monthly reminder out of the two posted notifications.
        val n = notifications.single { shadowOf(it).contentTitle != "On This Day" }
        assertEquals("Clean up your Camera Roll.", shadowOf(n).contentTitle)
        assertEquals("month_notification", shadowOf(n.contentIntent).savedIntent.getStringExtra("notification_clicked"))
    }
}
