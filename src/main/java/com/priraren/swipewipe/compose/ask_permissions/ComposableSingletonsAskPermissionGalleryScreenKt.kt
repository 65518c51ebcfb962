/*
 * Holds two composable lambdas in one object, so each is created once and reused wherever it is
 * passed. The first draws the "Continue" label in a bold custom font, stretched to the row's width
 * and centered. The second shows the gallery permission screen.
 */
package com.priraren.swipewipe.compose.ask_permissions

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import com.priraren.swipewipe.R

/**
 * The vals of an object are initialized once on first access, so every reference gets the same
 * lambda instance.
 */
object ComposableSingletonsAskPermissionGalleryScreenKt {
    // Content of the "Continue" text button
    @Suppress("ktlint:standard:property-naming")
    internal val `lambda-1`: @Composable RowScope.() -> Unit = {
        Text(
            text = "Continue",
            modifier = Modifier.fillMaxWidth(),
            color = Color(0xFF1C1C1C),
            fontSize = 30.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = FontFamily(Font(R.font.fugazone_regular)),
            letterSpacing = 2.sp,
            textAlign = TextAlign.Center,
        )
    }

    /**
     * Takes no receiver and calls AskPermissionGalleryScreen with no arguments.
     */
    @Suppress("ktlint:standard:property-naming")
    internal val `lambda-2`: @Composable () -> Unit = {
        AskPermissionGalleryScreen()
    }
}
