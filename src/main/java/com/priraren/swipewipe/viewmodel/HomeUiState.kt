/*
 * Home-screen state: a month list, optional stats, a loading flag defaulting to false and an
 * optional Int message.
 */
package com.priraren.swipewipe.viewmodel

import com.priraren.swipewipe.data.model.MonthlyMenuModel
import com.priraren.swipewipe.data.model.StatsModel

data class HomeUiState(
    val monthList: List<MonthlyMenuModel>,
    val stats: StatsModel? = null,
    val isLoading: Boolean = false,
    val userMessage: Int? = null,
)
