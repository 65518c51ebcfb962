/*
 * Animates the given pager to index one, the second page, suspending until done.
 */
package com.priraren.swipewipe.compose.main

import androidx.compose.foundation.pager.PagerState

suspend fun scrollToSecondPage(
    state: PagerState
) {
    state.animateScrollToPage(1)
}
