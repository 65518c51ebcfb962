/*
 * Handles a tap on a category option. The popup is always dismissed first. A locked option then
 * opens the store screen through Mwm, while an allowed one saves the category's name in DataStore
 * and logs a sort_out event. The DataStore write runs in a coroutine on the given scope, so the
 * event may be logged before the write completes.
 */
package com.priraren.swipewipe.compose.main

import android.content.Context

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit

import com.priraren.swipewipe.dataStore
import com.priraren.swipewipe.MwmReport
import com.priraren.swipewipe.compose.stats.findActivity
import com.priraren.swipewipe.viewmodel.Category
import com.ralvalor.sdk.publishing.Mwm

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class PopupSortAction(
    private val onDismiss: () -> Unit,
    private val requiredPremium: Boolean,
    private val isPremium: Boolean,
    private val context: Context,
    private val scope: CoroutineScope,
    private val category: Category,
    private val currentHideMonthCompleted: Boolean,
    private val filterCategoryKey: Preferences.Key<String>,
) : () -> Unit {
    override fun invoke() {
        onDismiss()
        // This is the same lock test that shows the icon in PopupMenuCategoryRow, so given the
        // same inputs the marked row is the one that routes to the store.
        if (requiredPremium && !isPremium) {
            Mwm.startDynamicScreen(context.findActivity(), "SWP#anywhere#store")
        } else {
            scope.launch {
                context.dataStore.edit {
                    it[filterCategoryKey] = category.name
                }
            }
            // The event records the category's iOS value together with the current hide setting.
            MwmReport.logEvent(
                "sort_out",
                mapOf(
                    "enum" to category.rawIOSValue,
                    "hide_month_completed" to currentHideMonthCompleted,
                )
            )
        }
    }
}
