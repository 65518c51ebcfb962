/*
 * Immutable snapshot of counts, streak and next-date text that OTDSuccessViewModel emits through
 * its StateFlow.
 */
package com.priraren.swipewipe.viewmodel

data class OTDSuccessUiState(
    val reviewedCount: Int,
    val deletedCount: Int,
    val dayStreak: Int,
    val nextOTDDate: String,
    val otdCount: Int,
    val isLoading: Boolean = false,
    val userMessage: Int? = null
)
