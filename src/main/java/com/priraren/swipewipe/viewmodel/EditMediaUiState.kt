/*
 * Immutable snapshot of an optional card, bookmark list ids, a loading flag and an optional
 * integer message.
 */
package com.priraren.swipewipe.viewmodel

data class EditMediaUiState(
    val cardModel: SwipeCardModelV1?,
    val bookmarkListIds: List<Long>,
    val isLoading: Boolean = false,
    val userMessage: Int? = null
)
