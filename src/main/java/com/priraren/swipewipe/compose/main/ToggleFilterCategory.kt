/*
 * Flips the saved home sort filter to its opposite within one DataStore edit, which reads and
 * writes the same string key.
 */
package com.priraren.swipewipe.compose.main

import android.content.Context

import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey

import com.priraren.swipewipe.dataStore
import com.priraren.swipewipe.viewmodel.Category

suspend fun toggleFilterCategory(
    context: Context
){
    val filterCategoryKey = stringPreferencesKey("HOME_FILTER_CATEGORY")
    context.dataStore.edit { preferences ->
        val currentFilter = preferences[filterCategoryKey]
        // A missing key counts as MostRecent, so the first toggle stores LeastRecent; a stored
        // name that matches no Category makes valueOf throw.
        val categoryEnum = Category.valueOf(currentFilter ?: Category.MostRecent.name)
        // Flips each sort order to its opposite within the same pair
        val newFilter = when (categoryEnum) {
            Category.MostRecent -> Category.LeastRecent
            Category.LeastRecent -> Category.MostRecent
            Category.MostPhotos -> Category.FewestPhotos
            Category.FewestPhotos -> Category.MostPhotos
        }
        // The filter is stored by its enum name so that valueOf can read it back on the next
        // toggle.
        preferences[filterCategoryKey] = newFilter.name
    }
}
