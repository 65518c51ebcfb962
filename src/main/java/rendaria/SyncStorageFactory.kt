/*
 * Opens the private preferences file named by LatestSyncTimestampStore.PREFS_NAME and wraps it in
 * a new store. Each create call returns a separate store with its own cached value.
 */
package rendaria

import android.content.Context
import android.content.SharedPreferences

internal class SyncStorageFactory(private val context: Context) {

    private fun getPreferences(): SharedPreferences = context.getSharedPreferences(
        LatestSyncTimestampStore.PREFS_NAME,
        Context.MODE_PRIVATE
    )

    fun create(): DynamicConfigurationSynchronizationStorage {
        val preferences = getPreferences()
        return LatestSyncTimestampStore(preferences)
    }
}
