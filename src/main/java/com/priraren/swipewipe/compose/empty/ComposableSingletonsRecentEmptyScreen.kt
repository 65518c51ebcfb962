/*
 * Holds two composable lambdas for the recent empty screen: a bold "Return Home" label in the
 * bundled font and a preview body. The label needs a RowScope receiver, so only a row-scoped slot,
 * such as a button's content, can invoke it. The preview runs RecentEmptyScreen with an empty
 * callback, so nothing happens when it is tapped there. Both are internal mutable vars, so
 * reassigning either changes later renders.
 */
package com.priraren.swipewipe.compose.empty

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.priraren.swipewipe.R

@Suppress("ktlint:standard:function-naming", "ktlint:standard:property-naming")
object ComposableSingletonsRecentEmptyScreenKt {
  // Label of the "Return Home" text button
  internal var lambda_1: @Composable RowScope.() -> Unit = {
    Text(
      text = "Return Home",
      modifier = Modifier.fillMaxWidth().padding(bottom = 12.dp),
      color = Color(0xFF1C1C1C),
      fontSize = 30.sp,
      fontWeight = FontWeight.Bold,
      fontFamily = FontFamily(Font(R.font.fugazone_regular)),
      letterSpacing = 2.sp,
      textAlign = TextAlign.Center,
    )
  }

  // Preview content with a no-op callback
  internal var lambda_2: @Composable () -> Unit = {
    RecentEmptyScreen({ })
  }
}
