/*
 * Holds fixed composable content for a swipe footer: two row-scoped text labels reading Confirm
 * and Dismiss, and a black delete icon that fills the space it is given.
 */
package com.priraren.swipewipe.compose.swipe

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.sharp.Delete
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

object ComposableSingletonsSwipeFooterComposeKt {
  internal val lambda_1: @Composable RowScope.() -> Unit = {
    Text(text = "Confirm")
  }

  internal val lambda_2: @Composable RowScope.() -> Unit = {
    Text(text = "Dismiss")
  }

  /**
   * Unlike the two labels, this block has no RowScope receiver, so it can be passed wherever plain
   * composable content is expected.
   */
  internal val lambda_3: @Composable () -> Unit = {
    Icon(
      imageVector = Icons.Sharp.Delete, contentDescription = "trashButton",
      modifier = Modifier.fillMaxSize(),
      tint = Color.Black,
    )
  }
}
