package com.priraren.swipewipe.viewmodel

import android.content.Context
import com.priraren.swipewipe.dataStore
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map

// Navigates to the countdown screen for the current media item when the timer should be shown.
internal suspend fun MonthlyDetailViewModelV1.observeNavigateState(context: Context) {
    // An out-of-range index yields null via getOrNull and is dropped, so nothing navigates; the
    // timer check reruns on every emission, the stored settings' too: a swipe's count is stored
    // after the index moves on. A card passes once.
    combine(
        dataSource.filterNotNull(),
        currentIndex,
        context.dataStore.data,
    ) { localMediaData, currentIndex, _ ->
        localMediaData.getOrNull(currentIndex)?.media?.uri
    }.filterNotNull()
        .filter { context.shouldDisplayTimerV1() }
        .distinctUntilChanged()
        .map { uri ->
            SwipeScreenNavigateState(
                "countdown",
                monthlyMenuModel.title to uri,
            )
        }
        .also { it.collect { uiState -> _navigateStateFlow.value = uiState } }
}
