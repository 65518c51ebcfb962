/*
 * Keeps two composable lambdas as values of one object, so each is created once and reused: a
 * white close icon sized by its container, and a StatsView whose close callback is empty.
 */
package com.priraren.swipewipe.compose.stats

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

object ComposableSingletonsStatsScreenKt {
    /**
     * fillMaxSize lets the caller's slot set the icon's size, and the description labels the icon
     * for accessibility services.
     */
    @Suppress("ktlint:standard:function-naming", "ktlint:standard:property-naming", "ktlint:standard:filename")
    internal val lambda_1: @Composable () -> Unit =
        {
            Icon(
                imageVector = Icons.Default.Close,
                contentDescription = "closeButton",
                modifier = Modifier.fillMaxSize(),
                tint = Color.White,
            )
        }

    /**
     * With an empty onClose, any close request raised by StatsView is ignored.
     */
    @Suppress("ktlint:standard:function-naming", "ktlint:standard:property-naming", "ktlint:standard:filename")
    internal val lambda_2: @Composable () -> Unit =
        {
            StatsView(onClose = {})
        }
}
