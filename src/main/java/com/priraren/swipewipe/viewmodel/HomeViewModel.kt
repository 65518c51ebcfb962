package com.priraren.swipewipe.viewmodel

import android.content.Context
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.priraren.swipewipe.data.model.MonthlyMenuModel
import com.priraren.swipewipe.data.model.StatsModel
import com.priraren.swipewipe.data.usecase.GetMonthlyMenuListUseCase
import com.priraren.swipewipe.data.usecase.GetStatsUseCase
import com.priraren.swipewipe.dataStore
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map

@HiltViewModel
class HomeViewModel @Inject constructor(
    @ApplicationContext val context: Context,
    savedStateHandle: SavedStateHandle,
    val getMonthlyMenuListUseCase: GetMonthlyMenuListUseCase,
    val getStatsUseCase: GetStatsUseCase,
) : ViewModel() {
    private val _uiStateFlow = MutableStateFlow(HomeUiState(emptyList(), null, true, null))
    val uiStateFlow: StateFlow<HomeUiState> = _uiStateFlow.asStateFlow()

    /**
     * Null means the preference has not been read yet. The filterNotNull in the combine below
     * waits for the first real value.
     */
    private val filterCategoryFlow = MutableStateFlow<Category?>(null)
    private val hideCompletedMonthFlow = MutableStateFlow<Boolean?>(null)

    /**
     * Stays null until both use cases have emitted after loadData, so no list is built before
     * then.
     */
    private val rawDataSource = MutableStateFlow<Pair<List<MonthlyMenuModel>, StatsModel>?>(null)

    init {
        viewModelScope.launch {
            //Read categories
            launch {
                val categoryPreferencesKey = stringPreferencesKey("HOME_FILTER_CATEGORY")
                // valueOf throws if the stored string is not a Category name. A missing key falls
                // back to MostRecent.
                context.dataStore.data.map { Category.valueOf(it[categoryPreferencesKey] ?: "MostRecent") }
                    .flowOn(Dispatchers.Default)
                    .collect(filterCategoryFlow)
            }
            //Hide completed months
            launch {
                val completedMonthPreferencesKey = booleanPreferencesKey("HOME_FILTER_HIDE_COMPLETED_MONTH")
                context.dataStore.data.map { preferences ->
                    preferences[completedMonthPreferencesKey] ?: false
                }
                    .flowOn(Dispatchers.Default)
                    .collect(hideCompletedMonthFlow)
            }
            //Reorder results
            launch {
                // The list is published only after data, category and hide flag have all emitted
                // at least once, so the initial state stays in place until loadData has produced
                // data and both preferences have been read.
                combine(
                    rawDataSource.filterNotNull(),
                    filterCategoryFlow.filterNotNull(),
                    hideCompletedMonthFlow.filterNotNull()
                ) { rawData, category, hideCompleted ->
                    val monthlyMenuList = rawData.first
                    val stats = rawData.second

                    // The ON_THIS_DATE and RECENT_PENDING_MONTH_ID entries are never hidden, even
                    // when they are completed.
                    val filteredList = monthlyMenuList
                        .filterNot { it.monthID != "ON_THIS_DATE" && it.monthID != "RECENT_PENDING_MONTH_ID" && hideCompleted && it.isCompleted }

                    (when (category) {
                        // false sorts before true, so ON_THIS_DATE comes first, then
                        // RECENT_PENDING_MONTH_ID, then the rest ordered by the chosen category.
                        Category.MostRecent -> filteredList
                            .sortedWith(
                                compareBy<MonthlyMenuModel> { it.monthID != "ON_THIS_DATE" }
                                    .thenBy { it.monthID != "RECENT_PENDING_MONTH_ID" }
                                    .thenByDescending { it.startDate }
                            )

                        Category.LeastRecent -> filteredList
                            .sortedWith(
                                compareBy<MonthlyMenuModel> { it.monthID != "ON_THIS_DATE" }
                                    .thenBy { it.monthID != "RECENT_PENDING_MONTH_ID" }
                                    .thenBy { it.startDate }
                            )

                        Category.MostPhotos -> filteredList
                            .sortedWith(
                                compareBy<MonthlyMenuModel> { it.monthID != "ON_THIS_DATE" }
                                    .thenBy { it.monthID != "RECENT_PENDING_MONTH_ID" }
                                    .thenByDescending { it.mediaCount }
                            )

                        Category.FewestPhotos -> filteredList
                            .sortedWith(
                                compareBy<MonthlyMenuModel> { it.monthID != "ON_THIS_DATE" }
                                    .thenBy { it.monthID != "RECENT_PENDING_MONTH_ID" }
                                    .thenBy { it.mediaCount }
                            )
                    }) to stats
                }.collect {
                    // Every recomputed list replaces the initial state with the third argument set
                    // to false.
                    _uiStateFlow.emit(
                        HomeUiState(
                            it.first,
                            it.second,
                            false,
                            null
                        )
                    )
                }
            }
        }
    }

    /**
     * Each call starts another collection in viewModelScope. All of them write into rawDataSource.
     */
    fun loadData() {
        viewModelScope.launch {
            launch {
                getMonthlyMenuListUseCase().combine(getStatsUseCase()) { monthlyMenuList, stats ->
                    monthlyMenuList to stats
                }.collect(rawDataSource)
            }

        }
    }
}
