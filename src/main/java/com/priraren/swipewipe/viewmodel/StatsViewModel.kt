/*
 * Builds the statistics screen state from a stats record, a device media count and a premium flag,
 * and publishes it as a read-only state flow. Collection starts in init on the view model scope,
 * so it ends when that scope is cancelled.
 */
package com.priraren.swipewipe.viewmodel

import android.app.Activity
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.priraren.swipewipe.data.DeviceImageRepository
import com.priraren.swipewipe.data.usecase.GetStatsUseCase
import com.priraren.swipewipe.data.usecase.GetTotalMediaCountFromDeviceUseCase
import com.priraren.swipewipe.utilities.MwmManager
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.flow.zip
import kotlinx.coroutines.launch

@HiltViewModel
class StatsViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    private val deviceImageRepository: DeviceImageRepository,
    val getTotalMediaCountFromDeviceUseCase: GetTotalMediaCountFromDeviceUseCase,
    val getStatsUseCase: GetStatsUseCase,
) : ViewModel() {

    /**
     * Starts as loading, with no stats and a total of zero, until the first stats and count pair
     * arrives.
     */
    private val _uiStateFlow = MutableStateFlow(StatsUiState(null, 0L, false, true, null))
    val uiState: StateFlow<StatsUiState> = _uiStateFlow.asStateFlow()

    init {
        viewModelScope.launch {
            // zip pairs emissions one to one, so a new stats record only produces output once the
            // count flow also emits again.
            combine(
                getStatsUseCase().zip(getTotalMediaCountFromDeviceUseCase()) { statsModel, count ->
                    Pair(statsModel, count)
                },
                // The premium state is read each time new stats arrive
                MutableStateFlow(MwmManager.getInstance().isPremium)
            ) { statsPair, premiumState ->
                statsPair to premiumState
            }.collect { (statsPair, premiumState) ->
                _uiStateFlow.update {
                    val (statsModel, mediaCount) = statsPair
                    // Each pair replaces the whole state and deleted items are added back, so 40
                    // deleted plus 160 on the device gives 200, while null stats give just the
                    // device count.
                    StatsUiState(
                        stats = statsModel,
                        totalMedia = (statsModel?.deletedCount?.toLong() ?: 0) + mediaCount,
                        isPremium = premiumState.value,
                        isLoading = false,
                        userMessage = null
                    )
                }
            }
        }
    }

    fun openMySubscription(activity: Activity) {
        MwmManager.getInstance().presentSubscription(activity)
    }
}
