/*
 * Stats screen state, with loading off and no message by default.
 */
package com.priraren.swipewipe.viewmodel

import com.priraren.swipewipe.data.model.StatsModel

data class StatsUiState(
  val stats: StatsModel?,
  val totalMedia: Long,
  val isPremium: Boolean,
  val isLoading: Boolean = false,
  val userMessage: Int? = null
)
