package com.priraren.swipewipe.compose.swipe

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.intPreferencesKey
import kotlinx.coroutines.flow.FlowCollector

internal class WipedSwipeCountCollector<T>(private val collector: FlowCollector<String>) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // The cast throws ClassCastException unless every value emitted is Preferences.
        value as Preferences
        val storedCount = value[intPreferencesKey("WIPED_SWIPE_COUNT")] ?: 0
        // A missing count reads as 0; 12 stored gives "38", while 50 or more uses rewarded swipes.
        val baseRemaining = 50 - storedCount
        // Once the free swipes are used up, fall back to the rewarded swipes (blank when none are left)
        val swipesRemaining = if (baseRemaining <= 0) {
            val rewarded = value[intPreferencesKey("REWARDED_SWIPES_COUNT")] ?: 0
            if (rewarded <= 0) "" else rewarded.toString()
        } else {
            baseRemaining.toString()
        }
        collector.emit(swipesRemaining)
    }
}
