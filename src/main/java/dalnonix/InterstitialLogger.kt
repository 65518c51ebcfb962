/*
 * Writes interstitial messages to Logcat at error level under the tag AdsKit, each prefixed with
 * "Interstitial. ".
 */
package dalnonix

import android.util.Log

class InterstitialLogger {
    fun log(message: String) {
        Log.e("AdsKit", "Interstitial. $message")
    }
}
