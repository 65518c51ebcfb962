/*
 * Acts as an AppOpenAdManager when there is no app open configuration. Readiness is always false,
 * listener registration and event notification only log at info level, and load or show calls
 * throw IllegalStateException.
 */
package prirodor

import android.util.Log

import com.ralvalor.sdk.adskit.appopenad.AppOpenAdEvent
import com.ralvalor.sdk.adskit.appopenad.AppOpenAdListener

// No-op so developers can have an AppOpenAdManager even if not configured
internal class NoOpAppOpenAdManager: AppOpenAdManager {
    override fun isAppOpenAdReady(placement: String): Boolean {
        Log.i("AdsKitAppOpenAd", "isAppOpenAdReady not implemented")
        return false
    }

    /**
     * Unlike the logging methods, load and show fail loudly, so a caller reaching them without a
     * config crashes.
     */
    override fun loadAppOpenAd(placement: String) {
        throw IllegalStateException("loadAppOpenAd not implemented because no App open Ad config")
    }

    override fun showAppOpenAd(placement: String) {
        throw IllegalStateException("showAppOpenAd not implemented because no App open Ad config")
    }

    override fun addListener(listener: AppOpenAdListener) {
        Log.i("AdsKitAppOpenAd", "setListener not implemented")
    }

    override fun removeListener(listener: AppOpenAdListener) {
        Log.i("AdsKitAppOpenAd", "removeListener not implemented")
    }

    override fun notifyEvent(event: AppOpenAdEvent) {
        Log.i("AdsKitAppOpenAd", "notifyListener not implemented")
    }
}
