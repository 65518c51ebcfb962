/*
 * Shows the deletion totals for one month, taken from navigation arguments, next to all-time
 * totals from the stats flow, as a read-only state flow.
 */
package com.priraren.swipewipe.viewmodel

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.priraren.swipewipe.data.usecase.GetStatsUseCase
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class SuccessViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    val getStatsUseCase: GetStatsUseCase
) : ViewModel() {

    /**
     * Placeholder state with an empty title and zero totals, shown until the stats flow first
     * emits.
     */
    private val _uiStateFlow = MutableStateFlow(
        SuccessUiState(
            monthTitle = "",
            monthDeletedCount = 0,
            monthDeletedSize = 0L,
            allTimeDeletedCount = 0,
            allTimeDeletedSize = 0L,
        )
    )
    val uiState: StateFlow<SuccessUiState> = _uiStateFlow.asStateFlow()

    init {
        // Arguments are read once here: a missing key falls back to an empty title or zero, and
        // these values stay fixed for every later emission.
        val monthTitleFromArgs: String = savedStateHandle["monthTitle"] ?: ""
        val deletedCount: Int = savedStateHandle["deletedCount"] ?: 0
        val deletedSize: Long = savedStateHandle["deletedSize"] ?: 0L
        viewModelScope.launch {
            // Each stats record rebuilds the state: null stats show zero all-time totals, and
            // isLoading stays at its false default.
            getStatsUseCase().collect { statsModel ->
                _uiStateFlow.emit(
                    SuccessUiState(
                        monthTitle = monthTitleFromArgs,
                        monthDeletedCount = deletedCount,
                        monthDeletedSize = deletedSize,
                        allTimeDeletedCount = statsModel?.deletedCount ?: 0,
                        allTimeDeletedSize = statsModel?.totalSize ?: 0L
                    )
                )
            }
        }
    }
}
