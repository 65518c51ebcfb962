package com.priraren.swipewipe.viewmodel

/**
 * Where a swipe screen asks to go next (null: nowhere) and what it hands on.
 */
data class SwipeScreenNavigateState(
    val screen: String?,
    val data: Any,
)
