/*
 * Builds the detail screen state for card index i: a window of up to three cards starting one
 * before i, a progress label, and a date label taken from the window's first card, so once i
 * passes zero the label follows the card before i.
 */
package com.priraren.swipewipe.viewmodel

import android.text.format.DateUtils

import com.priraren.swipewipe.utilities.DateTimeUtils

import java.time.LocalDate
import java.util.Date

internal fun MonthlyDetailViewModelV1.buildUiState(
    list: List<SwipeCardModelV1>,
    i: Int,
    pair: Pair<Int, Int>,
    isOTD: Boolean,
    now: LocalDate,
): MonthlyDetailUiStateV1 {
    // Example: i = 5 with six cards gives start 4 and end 7, which is clamped to 6, so the slice
    // holds cards 4 and 5; i = 0 gives cards 0 to 2.
    var startIndex = i - 1
    if (startIndex < 0) {
        startIndex = 0
    }
    var endIndex = startIndex + 3
    if (endIndex >= list.size) {
        endIndex = list.size
    }
    val slice = list.slice(startIndex until endIndex)

    // pair.first offsets the count, so pair (10, 40) with i = 2 gives "13/40".
    val monthProgress = "${pair.first + i + 1}/${pair.second}"

    val dateStamp =
        if (slice.isEmpty()) ""
        else if (slice.first().ad) "SPONSOR"
        else if (isOTD) {
            // A non-ad card without media throws here.
            val buildDate = Date(slice.first().media!!.mediaCreatedAt)
            val convertToLocalDateViaInstant = DateTimeUtils.convertToLocalDateViaInstant(buildDate)
            if (now.compareTo(convertToLocalDateViaInstant) == 0) {
                "today"
            } else if (convertToLocalDateViaInstant.year == now.year) {
                "this year"
            } else if (convertToLocalDateViaInstant.year == now.year - 1) {
                "last year"
            } else {
                "${now.year - convertToLocalDateViaInstant.year} yrs. ago"
            }
        } else {
            if (isRecentMode()) {
                Date(slice.first().media!!.mediaCreatedAt).time.let { mediaCreatedAt ->
                    DateUtils.getRelativeTimeSpanString(
                        mediaCreatedAt,
                        System.currentTimeMillis(),
                        DateUtils.MINUTE_IN_MILLIS,
                        DateUtils.FORMAT_ABBREV_RELATIVE,
                    )
                }.toString()
            } else {
                monthlyMenuModel.title
            }
        }

    return MonthlyDetailUiStateV1(
        dateStamp,
        monthProgress,
        0,
        i > 0,
        slice,
        emptyList<Long>(),
        false,
        null,
    )
}
