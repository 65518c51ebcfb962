package com.priraren.swipewipe.viewmodel

import com.priraren.swipewipe.data.model.MediaModel
import java.time.LocalDate

// Builds the screen state from the cards, the current index and the media progress, with the
// grid's sections of the month.
internal fun MonthlyDetailViewModelV1.MediaProgressCombiner(
    isOTD: Boolean,
    now: LocalDate,
    getBiMonthDataList: (LocalDate) -> Map<String, List<MediaModel>>,
): suspend (List<SwipeCardModelV1>, Int, Pair<Int, Int>) -> MonthlyDetailUiStateV1 = { list, i, pair ->
    buildUiState(list, i, pair, isOTD, now).copy(gridMediaDataList = getBiMonthDataList(now))
}

// Puts the bookmarked media ids into the state.
internal class BookmarkedIdsCombiner :
    suspend (MonthlyDetailUiStateV1, List<Long>) -> MonthlyDetailUiStateV1 {
    override suspend fun invoke(uiState: MonthlyDetailUiStateV1, ids: List<Long>) =
        uiState.copy(bookmarkListIds = ids)
}

// Puts the month's count of items marked for deletion into the state.
internal class MarksDeletedCombiner : (MonthlyDetailUiStateV1, Int) -> MonthlyDetailUiStateV1 {
    override fun invoke(uiState: MonthlyDetailUiStateV1, count: Int) = uiState.copy(deleteCount = count)
}
