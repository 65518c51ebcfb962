/*
 * Reverts the first card in list order that has a swipe direction and then notifies the caller; if
 * no card has one, nothing happens.
 */
package com.priraren.swipewipe.compose.swipe

import com.priraren.swipewipe.viewmodel.SwipeCardModelV1

internal suspend fun undoLastSwipe(
    cardModels: List<SwipeCardModelV1>,
    onUndo: () -> Unit
) {
    cardModels.firstOrNull { it.cardState.swipedDirection != null }?.let { swipedCard ->
        swipedCard.cardState.undo()
        onUndo()
    }
}
