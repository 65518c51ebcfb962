/*
 * Groups footer inputs: an ad flag, two text-labelled button callbacks, and an optional Int-tagged
 * trash callback.
 */
package com.priraren.swipewipe.compose.swipe

data class SwipeFooterData(
    val isAd: Boolean,
    val leftButton: Pair<String, () -> Unit>,
    val rightButton: Pair<String, () -> Unit>,
    val trashButton: Pair<Int, () -> Unit>?
)
