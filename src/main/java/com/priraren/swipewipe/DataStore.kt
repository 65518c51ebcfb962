package com.priraren.swipewipe

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

/**
 * The app's one Preferences store (onboarding, home filter and free-swipe keys). The code names no
 * file for it: "settings" is chosen here.
 */
val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = "settings")

/**
 * The same store, under the getter's name that some callers use.
 */
@JvmName("getDataStoreOf")
fun Context.getDataStore(): DataStore<Preferences> = dataStore
