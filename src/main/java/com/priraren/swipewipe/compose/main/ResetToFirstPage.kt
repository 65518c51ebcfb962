/*
 * Animates the given pager back to page index zero, suspending until the scroll ends.
 */
package com.priraren.swipewipe.compose.main

import androidx.compose.foundation.pager.PagerState

suspend fun resetToFirstPage(
    state: PagerState
) {
    state.animateScrollToPage(0)
}
