/*
 * Writes banner diagnostics to the Android log at error level under the AdsKit tag.
 */
package dalnonix

import android.util.Log

internal class BannerLogger internal constructor() {

    fun log(message: String) {
        Log.e("AdsKit", "Banner. $message")
    }
}
