/*
 * Keeps two composable lambdas in one object so each is created once. One is a bold, centered
 * Return Home label that must run with a RowScope receiver. The other is a SuccessScreen whose
 * return-home handler is empty. The label is identical to the one paired with OTDSuccessScreen.
 */
package com.priraren.swipewipe.compose.success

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

object ComposableSingletonsSuccessScreenKt {
    /**
     * The label fills the row width with 12 dp below it and is set at 30 sp bold, with 2 sp letter
     * spacing, in the fugazone_regular font resource. Its alpha of FF makes the color opaque.
     */
    @Suppress("ktlint:standard:function-naming", "ktlint:standard:property-naming", "ktlint:standard:filename")
    internal val lambda_1: @Composable RowScope.() -> Unit =
        {
            Text(
                text = "Return Home",
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 12.dp),
                letterSpacing =
                    2.sp,
                fontWeight = FontWeight.Bold,
                fontSize = 30.sp,
                fontFamily = FontFamily(
                    Font(R.font.fugazone_regular),
                ),
                textAlign =
                    TextAlign.Center,
                color = Color(0xFF1C1C1C.toLong()),
            )
        }

    /**
     * Passing an empty onClickReturnHome means SuccessScreen's return-home action does nothing.
     */
    @Suppress("ktlint:standard:function-naming", "ktlint:standard:property-naming", "ktlint:standard:filename")
    internal val lambda_2: @Composable () -> Unit =
        {
            SuccessScreen(onClickReturnHome = {})
        }
}
