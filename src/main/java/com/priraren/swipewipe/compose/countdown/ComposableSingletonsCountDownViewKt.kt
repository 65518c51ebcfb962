/*
 * Keeps two composable lambdas as fields of one object, so each is built once and the same
 * instance goes to every caller. The first is a RowScope content block that fits a button or row
 * slot and draws a full-width, centered, bold label in a font from app resources.
 */
package com.priraren.swipewipe.compose.countdown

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

object ComposableSingletonsCountDownViewKt {
    // Label of the trial button
    internal val lambda_1: @Composable RowScope.() -> Unit = {
        Text(
            text = "Start Free Trial",
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = 12.dp),
            color = Color(0xFF1C1C1C),
            fontSize = 30.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = FontFamily(Font(R.font.fugazone_regular)),
            letterSpacing = 2.sp,
            textAlign = TextAlign.Center
        )
    }

    /**
     * Takes no receiver, unlike the label above, and calls CountDownView with its defaults.
     */
    internal val lambda_2: @Composable () -> Unit = {
        CountDownView()
    }
}
