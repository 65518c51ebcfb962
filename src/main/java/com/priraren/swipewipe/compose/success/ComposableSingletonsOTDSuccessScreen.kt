/*
 * Stores two composable lambdas as values of one object so each is built once and reused. The
 * first draws a Return Home label and needs a RowScope receiver, so it can only run inside a
 * row-style content slot. The second shows OTDSuccessScreen with a return-home callback that does
 * nothing.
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

object ComposableSingletonsOTDSuccessScreenKt {
    /**
     * Full width plus TextAlign.Center keeps the label centered across the row. The 0xFF1C1C1C
     * ARGB value has alpha FF, so the dark text is fully opaque.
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
     * With an empty onClickReturnHome, pressing return home on this screen has no effect.
     */
    @Suppress("ktlint:standard:function-naming", "ktlint:standard:property-naming", "ktlint:standard:filename")
    internal val lambda_2: @Composable () -> Unit =
        {
            OTDSuccessScreen(onClickReturnHome = {})
        }
}
