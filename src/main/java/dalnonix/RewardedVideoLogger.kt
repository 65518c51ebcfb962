package dalnonix

import android.util.Log

/**
 * Writes rewarded-video diagnostics to the Android error log under the AdsKit tag.
 */
class RewardedVideoLogger internal constructor() {
    internal fun logInternal(text: String) {
        Log.e("AdsKit", "RewardVideo. " + text)
    }
}
