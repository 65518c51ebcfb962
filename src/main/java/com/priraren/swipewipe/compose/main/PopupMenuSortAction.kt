/*
 * Handles a choice in the sort popup to hide or show completed months, as a no-argument function
 * object. Invoking it closes the menu, then either opens the store screen or saves the choice to
 * the preferences DataStore and logs a "sort_out" analytics event.
 */
package com.priraren.swipewipe.compose.main

import android.content.Context
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import com.priraren.swipewipe.MwmReport
import com.priraren.swipewipe.compose.stats.findActivity
import com.priraren.swipewipe.dataStore
import com.priraren.swipewipe.viewmodel.Category
import com.ralvalor.sdk.publishing.Mwm
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class PopupMenuSortAction(
    private val onDismiss: () -> Unit,
    private val hide: Boolean,
    private val isPremium: Boolean,
    private val context: Context,
    private val scope: CoroutineScope,
    private val currentCategory: Category,
    private val hideCompletedMonthKey: Preferences.Key<Boolean>
) : () -> Unit {
    override fun invoke() {
        // Dismissal comes before the branch, so the menu closes whichever path is taken.
        onDismiss()
        // Showing months (hide false) skips the premium check, so any user can turn the option
        // off.
        if (hide && !isPremium) {
            // Hiding completed months is a premium feature, so open the store instead
            Mwm.startDynamicScreen(context.findActivity(), "SWP#anywhere#store")
        } else {
            // The write runs asynchronously on the given scope, so the event below may be logged
            // before the preference is stored.
            scope.launch {
                context.dataStore.edit { preferences ->
                    preferences[hideCompletedMonthKey] = hide
                }
            }
            MwmReport.logEvent(
                "sort_out",
                mapOf(
                    "enum" to currentCategory.rawIOSValue,
                    "hide_month_completed" to hide
                )
            )
        }
    }
}
