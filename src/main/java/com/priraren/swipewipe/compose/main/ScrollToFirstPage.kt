/*
 * Animates the given pager to page index zero, suspending until the scroll ends.
 */
package com.priraren.swipewipe.compose.main

import androidx.compose.foundation.pager.PagerState

suspend fun scrollToFirstPage(
    state: PagerState
) {
    state.animateScrollToPage(0)
}
