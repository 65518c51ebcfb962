/*
 * Builds a SharedPreferencesOnBoardingStorage from the DynamicScreen2 storage provider and the
 * preferences file named by that class's PREFERENCES_NAME, opened from the DynamicScreen2 context.
 */
package rendaria

import android.content.Context
import android.content.SharedPreferences

/**
 * Helps when building an instance of [SharedPreferencesOnBoardingStorage]
 */
internal class OnBoardingStorageFactory {

    fun createOnBoardingStorage(): OnBoardingStorage {
        return SharedPreferencesOnBoardingStorage(
            debugManager = DynamicScreen2.storageProvider,
            sharedPreferences = getOnBoardingPreferences()
        )
    }

    private fun getOnBoardingPreferences(): SharedPreferences {
        // MODE_PRIVATE limits the preferences file to the calling app.
        return DynamicScreen2.context.getSharedPreferences(
            SharedPreferencesOnBoardingStorage.PREFERENCES_NAME,
            Context.MODE_PRIVATE
        )
    }
}
