/*
 * Keeps one timestamp in SharedPreferences, where -1 means none is stored. The value is read
 * lazily on the first get or set, and each change is written back with apply.
 */
package rendaria

import android.content.SharedPreferences

internal class LatestSyncTimestampStore(
    private val preferences: SharedPreferences
) : DynamicConfigurationSynchronizationStorage {
    private var loaded = false

    private var latestTimestamp: Long = -1

    private fun ensureLoaded() {
        if (loaded) return
        loaded = true
        // The current field value of -1 is the default when the key is absent.
        latestTimestamp = preferences.getLong(KEY_LATEST_SYNC_TRIGGERED_TIMESTAMP, latestTimestamp)
    }

    private fun persist() {
        preferences.edit()
            .putLong(KEY_LATEST_SYNC_TRIGGERED_TIMESTAMP, latestTimestamp)
            .apply()
    }

    override fun getLatestTimestamp(): Long {
        ensureLoaded()
        return latestTimestamp
    }

    override fun reset() {
        // No load is needed because the stored value is overwritten. A later read loads -1, since
        // apply updates the preferences' in-memory copy at once.
        latestTimestamp = -1
        persist()
    }

    override fun setLatestTimestamp(timestamp: Long) {
        ensureLoaded()
        latestTimestamp = timestamp
        persist()
    }

    companion object {
        const val PREFS_NAME = "dynamic_configuration_synchronization_storage"
        private const val KEY_LATEST_SYNC_TRIGGERED_TIMESTAMP =
            "key.key_latest_synchronization_triggered_timestamp"
    }
}
