/*
 * Draws one category option in a popup menu as a row whose content is pushed to the right end. A
 * black class icon appears only when the option requires premium and the user isn't premium. The
 * title is underlined when this row's category equals the current category, which marks the active
 * choice. The class is itself a composable lambda, so an instance can be passed wherever a
 * @Composable () -> Unit is expected. It keeps no state and reads only its constructor values, so
 * a change in selection or premium status needs a new instance.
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

import com.priraren.swipewipe.viewmodel.Category

internal class PopupMenuCategoryRow(
    private val requiredPremium: Boolean,
    private val isPremium: Boolean,
    private val category: Category,
    private val currentCategory: Category,
) : @Composable () -> Unit {
    @Composable override fun invoke() {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // With weight 1 the spacer takes all width left over, so the icon and title sit flush
            // against the row's right edge.
            Spacer(Modifier.weight(1f))
            // Marks options that are locked for non-premium users
            if (requiredPremium && !isPremium) {
                Icon(
                    Icons.Default.HotelClass,
                    contentDescription = null,
                    tint = Color.Black,
                )
            }
            // The currently selected category is underlined
            val underline = if (currentCategory == category) {
                TextDecoration.Underline
            } else {
                // Null leaves the title undecorated.
                null
            }
            Text(
                text = category.title,
                color = Color.Black,
                fontSize = 24.sp,
                fontWeight = FontWeight.Normal,
                textDecoration = underline,
            )
        }
    }
}
