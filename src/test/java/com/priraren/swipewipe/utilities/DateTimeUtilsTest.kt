/*
 * Checks the calendar helpers of DateTimeUtils against fixed local times: month lists, month and
 * day arithmetic, day counts across a daylight-saving change, notification ids, the same date in
 * earlier years and reminder delays. The date helper builds each Date from a local date-time in
 * the JVM's default zone. One test switches that zone to Paris, so the After hook puts the saved
 * zone back for the tests that follow.
 */
package com.priraren.swipewipe.utilities

import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneId
import java.util.Date
import java.util.TimeZone
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class DateTimeUtilsTest {
    /**
     * Read when JUnit creates the instance for a test, which happens before that test changes the
     * default zone.
     */
    private val zone = TimeZone.getDefault()

    @After
    fun restoreZone() = TimeZone.setDefault(zone)

    private fun date(text: String): Date = Date.from(LocalDateTime.parse(text).atZone(ZoneId.systemDefault()).toInstant())

    @Test
    fun monthsAndDaysFollowTheCalendar() {
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Paris"))
        assertEquals(
            listOf(date("2023-11-01T00:00"), date("2023-12-01T00:00"), date("2024-01-01T00:00")),
            DateTimeUtils.getMonthsBetweenTwoDates(date("2023-11-20T18:30"), date("2024-01-03T08:00"))
        )
        // 31 January plus one month lands on 29 February 2024, the leap day, and keeps the time of
        // day 09:15.
        assertEquals(date("2024-02-29T09:15"), DateTimeUtils.addMonth(date("2024-01-31T09:15"), 1))
        assertEquals(date("2024-03-01T00:00"), DateTimeUtils.removeHHmmss(DateTimeUtils.addDate(date("2024-02-29T23:59"), 1)))
        assertTrue(DateTimeUtils.isSameMonth(date("2024-03-01T00:00"), date("2024-03-31T23:59")))
        // 31 March 2024 has 23 hours in Paris: still one day
        assertEquals(1L, DateTimeUtils.calculateDates(date("2024-03-31T00:00").time, date("2024-04-01T00:00").time))
        assertEquals(20240301, DateTimeUtils.dateToNotificationId(date("2024-03-01T23:00")))
        assertEquals(LocalDate.of(2024, 3, 1), DateTimeUtils.convertToLocalDateViaInstant(date("2024-03-01T23:00")))
    }

    @Test
    fun onThisDayIsTheSameDayInEveryYearSinceTheFirstMedia() {
        assertEquals(
            listOf(date("2022-02-28T00:00"), date("2023-02-28T00:00"), date("2024-02-29T00:00")),
            DateTimeUtils.getOnThisDateDateList(date("2022-06-01T10:00"), date("2024-02-29T00:00"))
        )
    }

    @Test
    fun reminderDelayReachesTheNextOccurrenceOfTheHour() {
        // wide enough for the clock to pass an hour between the two readings of "now"
        val now = LocalDateTime.now()
        val delay = DateTimeUtils.getTimeDelayInMinutesFromNow((now.hour + 2) % 24)
        assertTrue("$delay", delay in 59..120)
        val passed = DateTimeUtils.getTimeDelayInMinutesFromNow(now.hour)
        // An hour that has already begun today is taken as tomorrow's, so the delay is close to a
        // day; the range reaches down to 22 hours in case the hour changes between the two
        // readings of now.
        assertTrue("$passed", passed in 22 * 60L..24 * 60L)
    }
}
