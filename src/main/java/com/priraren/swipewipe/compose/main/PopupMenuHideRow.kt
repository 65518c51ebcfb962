/*
 * Draws the yes or no option of the hide-completed-months setting as a right-aligned row in a
 * popup menu. Only the yes row can show the premium icon, and only for a user who isn't premium;
 * the no row never shows it. The label is underlined when this row's value matches the current
 * setting. So a yes row is underlined while the setting is true and a no row while it is false.
 * Like the category row, it keeps no state and rebuilds its content from constructor values only.
 */
package com.priraren.swipewipe.compose.main

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.HotelClass
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal class PopupMenuHideRow(
    private val hide: Boolean,
    private val isPremium: Boolean,
    private val currentHideMonthCompleted: Boolean,
) : @Composable () -> Unit {
    @Composable override fun invoke() {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The weighted spacer absorbs the free width, so the icon and label end up
            // right-aligned.
            Spacer(Modifier.weight(1f))
            // Hiding completed months is a premium-only option
            if (hide && !isPremium) {
                Icon(
                    Icons.Default.HotelClass,
                    contentDescription = null,
                    tint = Color.Black,
                )
            }
            // The current setting is underlined
            val underline = if (currentHideMonthCompleted == hide) {
                TextDecoration.Underline
            } else {
                null
            }
            // The label depends only on hide: true gives "yes" and false gives "no".
            Text(
                text = if (hide) "yes" else "no",
                color = Color.Black,
                fontSize = 24.sp,
                fontWeight = FontWeight.Normal,
                textDecoration = underline,
            )
        }
    }
}
