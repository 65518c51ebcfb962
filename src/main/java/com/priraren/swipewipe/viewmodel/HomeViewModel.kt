/*
 * Builds the home screen's filtered, sorted month list with its stats, reading the sort category
 * and the hide-completed flag from DataStore preferences. Three coroutines started in init feed
 * three state flows, and combine emits nothing until all three are non-null, so a list appears
 * only after loadData has run and both preferences have been read. Each combined result replaces
 * the whole UI state. Two suspend extensions on Context read wipe counters to decide whether the
 * free limit is reached and whether a timer should show; the timer check zeroes the swipe count
 * once eight hours have passed.
 */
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
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import com.priraren.swipewipe.getDataStore
import com.ralvalor.sdk.publishing.Mwm
import java.util.Date
import kotlinx.coroutines.flow.first

@HiltViewModel
class HomeViewModel @Inject constructor(
    @ApplicationContext val context: Context,
    savedStateHandle: SavedStateHandle,
    val getMonthlyMenuListUseCase: GetMonthlyMenuListUseCase,
    val getStatsUseCase: GetStatsUseCase,
) : ViewModel() {
    /**
     * Starts with an empty list, no stats and the third flag true; the collector in init always
     * emits false there, so that flag stays true only until the first combined result.
     */
    private val _uiStateFlow = MutableStateFlow(HomeUiState(emptyList(), null, true, null))
    val uiStateFlow: StateFlow<HomeUiState> = _uiStateFlow.asStateFlow()

    /**
     * Null means the preference has not been read yet; filterNotNull in the combine holds output
     * back until it has.
     */
    private val filterCategoryFlow = MutableStateFlow<Category?>(null)
    private val hideCompletedMonthFlow = MutableStateFlow<Boolean?>(null)

    /**
     * Holds the latest month list and stats pair, and stays null until loadData's collector emits.
     */
    private val rawDataSource = MutableStateFlow<Pair<List<MonthlyMenuModel>, StatsModel?>?>(null)

    init {
        viewModelScope.launch {
            //Read categories
            launch {
                val categoryPreferencesKey = stringPreferencesKey("HOME_FILTER_CATEGORY")
                // A missing key falls back to MostRecent; valueOf throws IllegalArgumentException
                // if the stored string matches no Category constant.
                context.dataStore.data.map { Category.valueOf(it[categoryPreferencesKey] ?: "MostRecent") }
                    .flowOn(Dispatchers.Default)
                    .collect(filterCategoryFlow)
            }
            //Hide completed months
            launch {
                val completedMonthPreferencesKey = booleanPreferencesKey("HOME_FILTER_HIDE_COMPLETED_MONTH")
                // A missing key counts as not hiding completed months.
                context.dataStore.data.map { preferences ->
                    preferences[completedMonthPreferencesKey] ?: false
                }
                    .flowOn(Dispatchers.Default)
                    .collect(hideCompletedMonthFlow)
            }
            //Reorder results
            launch {
                // Re-runs whenever any of the three flows changes, using the latest value of each.
                combine(
                    rawDataSource.filterNotNull(),
                    filterCategoryFlow.filterNotNull(),
                    hideCompletedMonthFlow.filterNotNull()
                ) { rawData, category, hideCompleted ->
                    val monthlyMenuList = rawData.first
                    val stats = rawData.second

                    // An item is dropped only when hiding is on, it is completed and it is neither
                    // special ID; with hideCompleted false the list passes through unchanged.
                    val filteredList = monthlyMenuList
                        .filterNot { it.monthID != "ON_THIS_DATE" && it.monthID != "RECENT_PENDING_MONTH_ID" && hideCompleted && it.isCompleted }

                    (when (category) {
                        // Boolean keys sort false before true, so ON_THIS_DATE comes first,
                        // RECENT_PENDING_MONTH_ID second, then the rest by start date, newest
                        // first.
                        Category.MostRecent -> filteredList
                            .sortedWith(
                                compareBy<MonthlyMenuModel> { it.monthID != "ON_THIS_DATE" }
                                    .thenBy { it.monthID != "RECENT_PENDING_MONTH_ID" }
                                    .thenByDescending { it.startDate }
                            )

                        // Same two pinned entries, then oldest start date first.
                        Category.LeastRecent -> filteredList
                            .sortedWith(
                                compareBy<MonthlyMenuModel> { it.monthID != "ON_THIS_DATE" }
                                    .thenBy { it.monthID != "RECENT_PENDING_MONTH_ID" }
                                    .thenBy { it.startDate }
                            )

                        // Same two pinned entries, then the largest mediaCount first.
                        Category.MostPhotos -> filteredList
                            .sortedWith(
                                compareBy<MonthlyMenuModel> { it.monthID != "ON_THIS_DATE" }
                                    .thenBy { it.monthID != "RECENT_PENDING_MONTH_ID" }
                                    .thenByDescending { it.mediaCount }
                            )

                        // Same two pinned entries, then the smallest mediaCount first.
                        Category.FewestPhotos -> filteredList
                            .sortedWith(
                                compareBy<MonthlyMenuModel> { it.monthID != "ON_THIS_DATE" }
                                    .thenBy { it.monthID != "RECENT_PENDING_MONTH_ID" }
                                    .thenBy { it.mediaCount }
                            )
                    }) to stats
                }.collect {
                    // Loading is set false and the fourth field null on every update.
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
     * Each call launches another collector feeding rawDataSource, and combine emits only after
     * both use-case flows have produced a value.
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

/**
 * @return true if a non-premium user has a non-negative month count
 * and has wiped at least 50 items (the free swipes' cap).
 */
suspend fun Context.reachedFreeLimitV1(): Boolean
{
    if (Mwm.isPremium())
    {
        return false
    }
    else
    {
        // A missing key counts as 0, so monthCount >= 0 holds and the result then rests on
        // totalCount alone.
        val monthCount = getDataStore().data.first()[intPreferencesKey("WIPED_MONTH_COUNT")]
                ?: 0
        val totalCount = getDataStore().data.first()[intPreferencesKey("WIPED_SWIPE_COUNT")]
                ?: 0
        // For example, a total of 50 gives true and a total of 49 gives false.
        return (monthCount >= 0 && totalCount >= 50)
    }
}

/**
 * @return true if timer should appear: the user is not premium, reached the free limit,
 * has at most one rewarded swipe, and the last wipe was less than eight hours ago.
 * Otherwise false; an expired timer also resets the swipe count.
 */
suspend fun Context.shouldDisplayTimerV1(): Boolean
{
    if (Mwm.isPremium())
    {
        return false
    }
    else
    {
        // A missing key counts as 0 rewarded swipes, which passes the check below.
        val rewardedSwipeCount = getDataStore().data.first()[intPreferencesKey("REWARDED_SWIPES_COUNT")]
                ?: 0
        if (reachedFreeLimitV1() && rewardedSwipeCount <= 1)
        {
            // With no stored timestamp the current time is used, so the expiry lands eight hours
            // from now and the timer shows.
            val lastWipeTime = getDataStore().data.first()[longPreferencesKey("LAST_WIPED_TIMESTAMP")] ?: Date().time
            // Eight hours after the last wipe.
            val expirationTime = lastWipeTime
                .plus(28800000)
            // Once expired, only WIPED_SWIPE_COUNT is zeroed, so reachedFreeLimitV1 stays false
            // until the count reaches 50 again.
            return if (Date().time < expirationTime)
            {
                // For example, a wipe three hours ago is still inside the eight-hour window.
                true
            }
            else
            {
                // Reset swipe count.
                getDataStore().edit { settings ->
                    settings[intPreferencesKey("WIPED_SWIPE_COUNT")] = 0
                }
                // Returned only after the edit has finished, so a later reachedFreeLimitV1 call
                // reads the zeroed count.
                false
            }
        }
        else
        {
            return false
        }
    }
}
