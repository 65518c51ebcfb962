/*
 * Holds a media list plus a loading flag and an optional Int message.
 */
package com.priraren.swipewipe.viewmodel

import com.priraren.swipewipe.data.model.MediaModel

data class PreviewUiState(
    val mediaList: List<MediaModel>,
    val isLoading: Boolean = false,
    val userMessage: Int? = null
)
