package com.priraren.swipewipe.viewmodel

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.longPreferencesKey
import java.util.Date

// Counts a wiped swipe (capped at 50, stamping the time when the cap is reached)
// and uses up one rewarded swipe.
internal fun swipeCountUpdater(
    wipedSwipeCountKey: Preferences.Key<Int>,
    rewardedSwipesCountKey: Preferences.Key<Int>,
): suspend (MutablePreferences) -> Unit = { preferences ->
    val wipedCount = (preferences[wipedSwipeCountKey] ?: 0) + 1
    if (wipedCount < 50) {
        // Stored 49 plus one hits the cap and takes the else branch.
        preferences[wipedSwipeCountKey] = wipedCount
    } else {
        preferences[wipedSwipeCountKey] = 50
        // Restamped on every swipe at the cap, so it holds the latest one.
        preferences[longPreferencesKey("LAST_WIPED_TIMESTAMP")] = Date().time
    }
    val rewardedCount = preferences[rewardedSwipesCountKey] ?: 0
    preferences[rewardedSwipesCountKey] = rewardedCount - 1
}
