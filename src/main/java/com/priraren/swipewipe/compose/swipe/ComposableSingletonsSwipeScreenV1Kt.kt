/*
 * Keeps one reusable composable, a white share icon stretched to fill its container, held as a
 * single object value so every caller refers to the same lambda instance.
 */
package com.priraren.swipewipe.compose.swipe

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

object ComposableSingletonsSwipeScreenV1Kt {
  internal val lambda_1: @Composable () -> Unit = {
    Icon(
      imageVector = Icons.Default.Share, contentDescription = "shareButton",
      modifier = Modifier.fillMaxSize(),
      tint = Color.White,
    )
  }
}
