package com.priraren.swipewipe.utilities

import java.time.Instant
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.temporal.ChronoUnit
import java.util.Calendar
import java.util.Date

/**
 * Date helpers of the month menu, the "on this day" entry and the reminders. Every date is taken
 * in the default time zone.
 */
object DateTimeUtils {

    fun addMonth(date: Date, months: Int): Date {
        val cal = Calendar.getInstance()
        cal.time = date
        cal.add(Calendar.MONTH, months)
        return cal.time
    }

    fun addDate(date: Date, days: Int): Date {
        val cal = Calendar.getInstance()
        cal.time = date
        cal.add(Calendar.DAY_OF_MONTH, days)
        return cal.time
    }

    /**
     * The same day at 00:00:00.000.
     */
    fun removeHHmmss(date: Date): Date {
        val cal = Calendar.getInstance()
        cal.time = date
        cal.set(Calendar.HOUR_OF_DAY, 0)
        cal.set(Calendar.MINUTE, 0)
        cal.set(Calendar.SECOND, 0)
        cal.set(Calendar.MILLISECOND, 0)
        return cal.time
    }

    /**
     * Calendar days from [startTime] to [endTime] (epoch milliseconds); negative when the end comes
     * first. Counted on dates, so a day of 23 or 25 hours still counts as one.
     */
    fun calculateDates(startTime: Long, endTime: Long): Long =
        ChronoUnit.DAYS.between(convertToLocalDateViaInstant(Date(startTime)), convertToLocalDateViaInstant(Date(endTime)))

    /**
     * The first day (00:00) of every month from the month of [startDate] to that of [endDate],
     * both included, oldest first; empty when [endDate] lies in an earlier month.
     */
    fun getMonthsBetweenTwoDates(startDate: Date, endDate: Date): List<Date> {
        val months = mutableListOf<Date>()
        val cal = Calendar.getInstance()
        cal.time = removeHHmmss(startDate)
        cal.set(Calendar.DAY_OF_MONTH, 1)
        while (cal.time.time <= endDate.time) {
            months += cal.time
            cal.add(Calendar.MONTH, 1)
        }
        return months
    }

    fun isSameMonth(date1: Date, date2: Date): Boolean {
        val cal1 = Calendar.getInstance().apply { time = date1 }
        val cal2 = Calendar.getInstance().apply { time = date2 }
        return cal1[Calendar.YEAR] == cal2[Calendar.YEAR] && cal1[Calendar.MONTH] == cal2[Calendar.MONTH]
    }

    /**
     * The day and month of [targetDate] (00:00) in every year from the year of [firstDate] to the
     * year of [targetDate], oldest first. A 29 February falls on the 28th in other years.
     */
    fun getOnThisDateDateList(firstDate: Date, targetDate: Date): List<Date> {
        val target = convertToLocalDateViaInstant(targetDate)
        return (convertToLocalDateViaInstant(firstDate).year..target.year).map { year ->
            Date.from(target.withYear(year).atStartOfDay(ZoneId.systemDefault()).toInstant())
        }
    }

    /**
     * Minutes from now to the next [hour]:00, today if that time is still ahead, else tomorrow.
     */
    fun getTimeDelayInMinutesFromNow(hour: Int): Long {
        val now = LocalDateTime.now()
        var next = now.toLocalDate().atTime(hour, 0)
        if (!next.isAfter(now)) next = next.plusDays(1)
        return ChronoUnit.MINUTES.between(now, next)
    }

    /**
     * One id a day: yyyyMMdd, e.g. 20240131, so a second reminder on the same day replaces the first.
     */
    fun dateToNotificationId(date: Date): Int {
        val day = convertToLocalDateViaInstant(date)
        return day.year * 10000 + day.monthValue * 100 + day.dayOfMonth
    }

    fun convertToLocalDateViaInstant(dateToConvert: Date): LocalDate =
        Instant.ofEpochMilli(dateToConvert.time).atZone(ZoneId.systemDefault()).toLocalDate()
}
