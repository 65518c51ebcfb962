/*
 * Builds the UI state from two counts passed in through SavedStateHandle, a media count for
 * tomorrow and a stream of stats. The init coroutine first awaits the repository's earliest media
 * modified date. Only if that date exists does it count media for tomorrow, with the time of day
 * cleared; otherwise the count is 0. Only then does it collect getStatsUseCase, emitting a whole
 * new state on each stats emission. The passed-in counts and tomorrow's count stay fixed while the
 * streak follows the stats.
 */
package com.priraren.swipewipe.viewmodel

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.priraren.swipewipe.data.DeviceImageRepository
import com.priraren.swipewipe.data.usecase.GetOnThisDateMediaCountUseCase
import com.priraren.swipewipe.data.usecase.GetStatsUseCase
import com.priraren.swipewipe.utilities.DateTimeUtils

import dagger.hilt.android.lifecycle.HiltViewModel

import java.util.Date

import javax.inject.Inject

import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

@HiltViewModel
class OTDSuccessViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    private val getStatsUseCase: GetStatsUseCase,
    private val deviceImageRepository: DeviceImageRepository
) : ViewModel() {

    /**
     * Starts with zero counts and a streak of 1 until the first stats emission replaces it.
     */
    private val _uiStateFlow = MutableStateFlow(OTDSuccessUiState(0, 0, 1, "", 0))
    val uiState: StateFlow<OTDSuccessUiState> = _uiStateFlow.asStateFlow()

    init {
        // A missing key falls back to 0.
        val reviewCount: Int = savedStateHandle["reviewedCount"] ?: 0
        val deletedCount: Int = savedStateHandle["deletedCount"] ?: 0

        viewModelScope.launch {
            val firstMediaDate = deviceImageRepository.getFirstMediaModifiedDate()
            val tomorrowOTDMediaCount = firstMediaDate?.let {
                val tomorrowDate = DateTimeUtils.addDate(Date(), 1)
                GetOnThisDateMediaCountUseCase(deviceImageRepository).invoke(
                    firstMediaModified = firstMediaDate,
                    targetDate = DateTimeUtils.removeHHmmss(tomorrowDate)
                )
            } ?: 0

            // A null model gives a streak of 1, and each emission resets isLoading and userMessage
            // to their defaults.
            getStatsUseCase().collect { model ->
                _uiStateFlow.emit(
                    OTDSuccessUiState(
                        reviewedCount = reviewCount,
                        deletedCount = deletedCount,
                        dayStreak = model?.onThisDayStreakCount ?: 1,
                        nextOTDDate = "tomorrow",
                        otdCount = tomorrowOTDMediaCount
                    )
                )
            }
        }
    }

}
