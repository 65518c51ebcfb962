/*
 * Builds a DataStore edit block that, when run on MutablePreferences, stores the given boolean
 * under the given key.
 */
package com.priraren.swipewipe.compose.main

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences

internal fun hideCompletedMonthEdit(
    hideCompletedMonthKey: Preferences.Key<Boolean>,
    hide: Boolean
): suspend MutablePreferences.() -> Unit = { set(hideCompletedMonthKey, hide) }
