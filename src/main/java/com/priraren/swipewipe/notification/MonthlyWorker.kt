/*
 * Posts a new-month clean-up reminder on the 1st of each month, at or after REMINDER_HOUR, through
 * WorkManager. scheduleMonthlyWork enqueues a 24-hour periodic MonthlyWorker only when none is
 * enqueued or running under the periodic tag. On other days doWork does nothing. On the 1st,
 * before the reminder hour, it enqueues a one-time MonthlyWorker delayed toward that hour; a run
 * at or after that hour posts the notification.
 */
package com.priraren.swipewipe.notification

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.priraren.swipewipe.utilities.DateTimeUtils
import java.util.Calendar
import java.util.concurrent.TimeUnit

class MonthlyWorker(appContext: Context, workerParams: WorkerParameters) :
    CoroutineWorker(appContext, workerParams) {

    companion object {
        // Used for the periodic monthly check: runs every 24 hours and acts on the 1st of the month
        private const val MONTHLY_WORK_TAG = "send_reminder_monthly_periodic"

        // Used by The first day one time call back
        private const val FIRST_DAY_MONTHLY_WORK_TAG = "send_reminder_monthly_one_time"

        /**
         * Compared with HOUR_OF_DAY in local time, so the deferred run must start at 20:00 or
         * later on the 1st to notify.
         */
        private const val REMINDER_HOUR = 20 // 8pm

        fun scheduleMonthlyWork(context: Context) {
            if (!isScheduleWork(context)) {
                setPeriodicWorkRequest(context)
            }
        }

        private fun setPeriodicWorkRequest(context: Context) {
            val workRequest = PeriodicWorkRequest.Builder(MonthlyWorker::class.java, 24, TimeUnit.HOURS)
                .addTag(MONTHLY_WORK_TAG)
                .build()

            WorkManager.getInstance(context)
                .enqueueUniquePeriodicWork(
                    MONTHLY_WORK_TAG,
                    ExistingPeriodicWorkPolicy.REPLACE,
                    workRequest
                )
        }

        private fun setOneTimeWorkRequest(context: Context) {
            // The extra five minutes keeps the deferred run from starting just before 20:00, where
            // it would see hour 19 and reschedule instead of notifying.
            val initialDelay = DateTimeUtils.getTimeDelayInMinutesFromNow(REMINDER_HOUR) + 5
            val workRequest = OneTimeWorkRequestBuilder<MonthlyWorker>()
                .setInitialDelay(initialDelay, TimeUnit.MINUTES)
                .addTag(FIRST_DAY_MONTHLY_WORK_TAG)
                .build()

            WorkManager
                .getInstance(context)
                .enqueueUniqueWork(
                    FIRST_DAY_MONTHLY_WORK_TAG,
                    ExistingWorkPolicy.REPLACE,
                    workRequest
                )
        }

        private fun isScheduleWork(context: Context): Boolean {
            val workInfos = WorkManager
                .getInstance(context)
                .getWorkInfosByTag(MONTHLY_WORK_TAG)

            // get() blocks until WorkManager answers; the result is true only if some request with
            // the periodic tag is RUNNING or ENQUEUED.
            if (workInfos.get().isEmpty()) {
                return false
            } else {
                var running = false
                for (workInfo in workInfos.get()) {
                    val workState = workInfo.state
                    running = running || workState === WorkInfo.State.RUNNING || workState === WorkInfo.State.ENQUEUED
                }
                return running
            }
        }
    }

    override suspend fun doWork(): Result {
        try {
            val calendar = Calendar.getInstance()
            val currentDay = calendar.get(Calendar.DAY_OF_MONTH) // Gets the day of the month (1st to 31st)
            val currentHour = calendar.get(Calendar.HOUR_OF_DAY) // Gets the hour of the day (0 to 23)

            if (currentDay == 1) {
                // Example: the periodic run fires at 09:30 on the 1st. Hour 9 is below 20, so a
                // one-time run is queued for about 20:05 from DateTimeUtils' delay, and that run
                // sees day 1 and hour 20 and notifies.
                if (currentHour < REMINDER_HOUR) {
                    setOneTimeWorkRequest(applicationContext)
                } else {
                    // The fixed id 24680 makes each month's reminder replace any earlier one still
                    // showing and reuse the same PendingIntent slot.
                    LocalNotification.showNotification(
                        applicationContext,
                        "Clean up your Camera Roll.",
                        "It's a new month! That means that last month is now ready to review in Swipewipe. Tap here to clean up your camera roll.",
                        24680,
                        false
                    )
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return Result.failure()
        }

        return Result.success()
    }
}
