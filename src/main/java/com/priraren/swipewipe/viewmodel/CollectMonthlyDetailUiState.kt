/*
 * Builds the monthly detail screen's UI state by chaining combiner objects: media data with index
 * and progress, then bookmarked ids, then this month's marked-as-deleted count, with each result
 * written into _uiStateFlow.
 */
package com.priraren.swipewipe.viewmodel

import java.time.LocalDate
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull

// Combines the media list, current index, media progress, bookmarked list ids
// and the marked-as-deleted count into the UI state.
internal suspend fun MonthlyDetailViewModelV1.collectUiState(
    mediaProgress: Flow<Pair<Int, Int>>,
    isOTD: Boolean,
    now: LocalDate,
) {
    // No state is produced until dataSource holds a non-null value, and any later input change
    // re-emits.
    combine(
        combine(
            dataSource.filterNotNull(),
            currentIndex,
            mediaProgress,
            MediaProgressCombiner(
                isOTD = isOTD,
                now = now,
                getBiMonthDataList = { monthLocalDate -> getBiMonthDataList(monthLocalDate) },
            ),
        ),
        bookmarkedListIds,
        BookmarkedIdsCombiner(),
    ).combine(getMarksAsDeletedCountUseCase.invoke(monthlyMenuModel.monthID)) { data, marksDeletedCount ->
        MarksDeletedCombiner()(data, marksDeletedCount)
    }.also {
        // Collect suspends the calling coroutine until the combined flow completes.
        it.collect {
            _uiStateFlow.value = it
        }
    }
}
