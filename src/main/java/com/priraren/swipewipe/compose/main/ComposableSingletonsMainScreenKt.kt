/*
 * Holds three fixed composable lambdas that draw bold text: a left-aligned title and two
 * right-aligned labels about sorting months and hiding completed ones.
 */
package com.priraren.swipewipe.compose.main

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal object ComposableSingletonsMainScreenKt {

  /**
   * Its RowScope receiver means it can only be invoked from inside a Row's content.
   */
  internal val `lambda-1`: @Composable RowScope.() -> Unit = {
    Text(
  text = "swipewipe",
  color = Color(0xFF1C1C1C),
  fontSize = 46.sp,
  fontWeight = FontWeight.Bold,
  textAlign = TextAlign.Start
)
  }


  /**
   * fillMaxWidth makes TextAlign.End push the text to the right edge, because the Text is as wide
   * as its parent.
   */
  internal val `lambda-2`: @Composable () -> Unit = {
    Text(
  text = "sort your list of months by:",
  modifier = Modifier.fillMaxWidth(),
  color = Color.Black,
  fontSize = 24.sp,
  fontWeight = FontWeight.Bold,
  textAlign = TextAlign.End
)
  }


  /**
   * The style matches lambda-2, with an added 32 dp top padding to set it apart from what comes
   * before it.
   */
  internal val `lambda-3`: @Composable () -> Unit = {
    Text(
  text = "hide completed months:",
  modifier = Modifier
    .fillMaxWidth()
    .padding(top = 32.dp),
  color = Color.Black,
  fontSize = 24.sp,
  fontWeight = FontWeight.Bold,
  textAlign = TextAlign.End
)
  }
}
