/*
 * Turns app-open ad events from the ads kit into calls on every ads notifier held by the ads
 * manager. Statuses other than the four handled ones are ignored.
 */
package com.ralvalor.sdk.publishing.internal

import com.ralvalor.sdk.adskit.appopenad.AppOpenAdEvent
import com.ralvalor.sdk.adskit.appopenad.AppOpenAdListener

internal class AppOpenAdEventHandler(
    private val provider: MwmAdsManager,
) : AppOpenAdListener {

    override fun onAppOpenAdEventReceived(appOpenAdEvent: AppOpenAdEvent) {
        when (appOpenAdEvent.status) {
            1002 -> {
                // The initialized flag is cleared before any notifier runs, so listeners reacting
                // to this event already see it as false.
                provider.initialized = false
                provider.adsListeners.forEach { it.notifyAppOpenAdLoaded() }
            }
            1001 -> {
                provider.adsListeners.forEach { it.notifyAppOpenAdShown() }
            }
            1003 -> {
                provider.adsListeners.forEach { it.notifyAppOpenAdDismissed() }
            }
            2002 -> {
                // This branch skips the notifier methods. It calls onAppOpenAdFail with a fixed
                // message on each owner's listeners directly, holding that list's lock.
                provider.adsListeners.forEach { notifier ->
                    val initializationManager = notifier.owner
                    synchronized(initializationManager.listeners) {
                        initializationManager.listeners.forEach { listener ->
                            listener.onAppOpenAdFail("AppOpenAdMediation failed")
                        }
                    }
                }
            }
            else -> {
                // no-op: other statuses not handled
            }
        }
    }
}
