package com.priraren.swipewipe.compose.more

import androidx.compose.runtime.Composable

// Composable content showing the more screen with its default arguments
internal val moreScreenContent: @Composable () -> Unit = @Composable {
    // A top-level val, so all callers share this one lambda instance.
    MoreScreen()
}
