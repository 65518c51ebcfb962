/*
 * Posts a daily "On This Day" notification at the reminder hour through WorkManager.
 * scheduleDailyWork enqueues a 24-hour periodic DailyWorker only when none is enqueued or running
 * under the periodic tag, and that work repeats at about the time it was first enqueued. A run
 * outside REMINDER_HOUR enqueues a one-time DailyWorker delayed toward that hour. The later run
 * resets the streak, counts today's device media and notifies only when that count is above zero.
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
import com.priraren.swipewipe.data.AppDatabase
import com.priraren.swipewipe.data.DeviceImageRepository
import com.priraren.swipewipe.data.LocalDatabaseRepository
import com.priraren.swipewipe.data.usecase.GetOnThisDateMediaCountUseCase
import com.priraren.swipewipe.data.usecase.ResetOnThisDayStreakCountUseCase
import com.priraren.swipewipe.utilities.DateTimeUtils
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit

class DailyWorker(appContext: Context, workerParams: WorkerParameters) :
    CoroutineWorker(appContext, workerParams) {

    companion object {
        // used for the periodic daily worker: runs every 24 hours at the time of its creation
        private const val DAILY_WORK_TAG = "send_reminder_periodic"

        // used for the one-time scheduler: makes sure that the daily notification is sent at 7am
        private const val ONE_TIME_DAILY_WORK_TAG = "send_reminder_daily_one_time"

        private const val REMINDER_HOUR = 7 // 7am

        /**
         * Can be called on every launch: it enqueues only when isScheduleWork finds no live
         * periodic work, so an existing schedule keeps its time of day instead of restarting.
         */
        fun scheduleDailyWork(context: Context) {
            if (!isScheduleWork(context)) {
                setPeriodicWorkRequest(context)
            }
        }

        private fun setPeriodicWorkRequest(context: Context) {
            val workRequest = PeriodicWorkRequest.Builder(DailyWorker::class.java, 24, TimeUnit.HOURS)
                .addTag(DAILY_WORK_TAG)
                .build()

            WorkManager.getInstance(context)
                .enqueueUniquePeriodicWork(
                    DAILY_WORK_TAG,
                    ExistingPeriodicWorkPolicy.REPLACE,
                    workRequest
                )
        }

        private fun setOneTimeWorkRequest(context: Context) {
            // Adds five minutes to the delay DateTimeUtils computes for REMINDER_HOUR, so the run
            // starts inside that hour and not just before it, where doWork's hour check would only
            // reschedule.
            val initialDelay = DateTimeUtils.getTimeDelayInMinutesFromNow(REMINDER_HOUR) + 5
            val workRequest = OneTimeWorkRequestBuilder<DailyWorker>()
                .setInitialDelay(initialDelay, TimeUnit.MINUTES)
                .addTag(ONE_TIME_DAILY_WORK_TAG)
                .build()

            // A unique name with REPLACE keeps at most one pending one-time reminder; a newer
            // request cancels the older one.
            WorkManager
                .getInstance(context)
                .enqueueUniqueWork(
                    ONE_TIME_DAILY_WORK_TAG,
                    ExistingWorkPolicy.REPLACE,
                    workRequest
                )
        }

        private fun isScheduleWork(context: Context): Boolean {
            val workInfos = WorkManager
                .getInstance(context)
                .getWorkInfosByTag(DAILY_WORK_TAG)

            if (workInfos.get().isEmpty()) {
                return false
            } else {
                var running = false
                // True as soon as any entry is RUNNING or ENQUEUED. For example, one CANCELLED and
                // one ENQUEUED entry gives true. Only the periodic tag is queried, so a pending
                // one-time request does not count.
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
            val hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
            // Every run outside the reminder hour, periodic or one-time, only schedules the
            // one-time run and reports success without notifying.
            if (hour != REMINDER_HOUR) {
                setOneTimeWorkRequest(applicationContext)
                return Result.success()
            }

            val deviceMediaRepository = DeviceImageRepository(applicationContext)
            val localDatabaseRepository = LocalDatabaseRepository(
                AppDatabase.getInstance(applicationContext)
            )

            // The reset runs before the stats row is read below, so the streak in the message
            // reflects any reset it made.
            val resetOTDStreakUseCase = ResetOnThisDayStreakCountUseCase(localDatabaseRepository)
            resetOTDStreakUseCase()

            val getOTDMediaCountUseCase = GetOnThisDateMediaCountUseCase(deviceMediaRepository)
            val date = DateTimeUtils.removeHHmmss(Date())
            val countMedias = getOTDMediaCountUseCase(date)

            val streakCount = localDatabaseRepository.statsDao.getModel()?.onThisDayStreakCount ?: 0

            // A zero count posts nothing, and a zero or missing streak drops the streak sentence
            // from the message.
            if (countMedias > 0) {
                if (streakCount == 0) {
                    LocalNotification.showNotification(
                        applicationContext,
                        "On This Day",
                        "You have $countMedias photos to look back at today.",
                        DateTimeUtils.dateToNotificationId(Date()),
                        true
                    )
                } else {
                    LocalNotification.showNotification(
                        applicationContext,
                        "On This Day",
                        "You have $countMedias photos to look back at today.\nYour streak is at $streakCount days. Keep it going! 🔥",
                        DateTimeUtils.dateToNotificationId(Date()),
                        true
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
