/*
 * Keeps one on-boarding-complete flag, read lazily from SharedPreferences on first use and cached
 * in memory after that. Marking completion stores true through apply, which writes asynchronously.
 * When the debug params ask to skip marking, neither the cache nor the preferences change.
 */
package rendaria

import android.content.SharedPreferences

/**
 * Stores the on-boarding completion state in [SharedPreferences]
 */
internal class SharedPreferencesOnBoardingStorage(
    private val debugManager: DynamicScreenDebugController,
    private val sharedPreferences: SharedPreferences
) : OnBoardingStorage {

    private var isLoaded: Boolean = false
    private var onBoardingComplete: Boolean = false

    private fun loadFromPreferences() {
        // Loads only once, so writes to the same key from elsewhere after the first load are not
        // seen.
        if (isLoaded) return
        isLoaded = true
        // The in-memory value, still false on the first load, is the default when the key is
        // absent.
        onBoardingComplete = sharedPreferences.getBoolean(
            KEY_ON_BOARDING_COMPLETE,
            onBoardingComplete
        )
    }

    private fun saveToPreferences() {
        val editor = sharedPreferences.edit()
        editor.putBoolean(KEY_ON_BOARDING_COMPLETE, onBoardingComplete)
        editor.apply()
    }

    override fun isOnBoardingComplete(): Boolean {
        loadFromPreferences()
        return onBoardingComplete
    }

    override fun markOnBoardingComplete() {
        // Loading first sets isLoaded, so a later read never replaces the cached value with a
        // stored one.
        loadFromPreferences()
        if (debugManager.getDebugParams().isDoNotMarkOnBoardingWhenCompleted) {
            // DebugParams ignores the marking
            return
        }
        onBoardingComplete = true
        saveToPreferences()
    }

    companion object {
        const val PREFERENCES_NAME = "dynamic_screen_screen_on_boarding_storage"
        private const val KEY_ON_BOARDING_COMPLETE = "key.key_on_boarding_complete"
    }
}
