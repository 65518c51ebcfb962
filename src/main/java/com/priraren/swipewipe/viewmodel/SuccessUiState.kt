/*
 * Holds the success screen's month and all-time deletion totals, loading flag and optional string
 * resource message.
 */
package com.priraren.swipewipe.viewmodel

import androidx.annotation.StringRes

data class SuccessUiState(
    val monthTitle: String,
    val monthDeletedCount: Int,
    val monthDeletedSize: Long,
    val allTimeDeletedCount: Int,
    val allTimeDeletedSize: Long,
    val isLoading: Boolean = false,
    @StringRes
    val userMessage: Int? = null
)
