package com.ralvalor.sdk.eventkit;

import android.content.SharedPreferences;

import com.ralvalor.sdk.basekit.Precondition;

/**
 * This class computes a new event index and stores it
 * The index starts at 0 on first event
 */
class PersistentEventIndex implements EventIndexProvider {

    public final SharedPreferences preferences;
    public long index;

    public PersistentEventIndex(SharedPreferences preferences) {
        Precondition.checkNotNull(preferences);
        this.preferences = preferences;
        this.index = preferences.getLong("ic", 0);

    }

    @Override
    public long nextIndex() {
        // Returns the current value, then stores the next one. For example, stored 5 returns 5 and
        // saves 6.
        long current = index;
        index++;
        preferences.edit().putLong("ic", index).apply();
        return current;
    }
}
