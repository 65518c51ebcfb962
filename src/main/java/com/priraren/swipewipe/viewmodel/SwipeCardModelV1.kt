package com.priraren.swipewipe.viewmodel

import com.alexstyl.swipeablecard.SwipeableCardState
import com.priraren.swipewipe.data.model.MediaModel

/**
 * One card of a swipe stack: a media item, or an ad slot (media null, ad true), with its drag state.
 */
data class SwipeCardModelV1(
    val id: String,
    val media: MediaModel?,
    val ad: Boolean,
    val cardState: SwipeableCardState,
)
