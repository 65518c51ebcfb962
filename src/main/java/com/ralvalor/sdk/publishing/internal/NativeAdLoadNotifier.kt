/*
 * Forwards native ad load results for one container to the app listeners of every ads notifier's
 * owner. Expiry and click events are dropped.
 */
package com.ralvalor.sdk.publishing.internal

import android.view.ViewGroup
import com.ralvalor.sdk.adskit.AdsKitWrapper

internal class NativeAdLoadNotifier(
    private val provider: MwmAdsManager,
    private val adContainer: ViewGroup,
) : AdsKitWrapper.CustomNativeAdWrapper.Listener {

    override fun onNativeAdLoaded(text: String?) {
        provider.adsListeners.forEach { notifier ->
            val initializationManager = notifier.owner
            // Each owner's listener list is locked while it is iterated, and every listener
            // receives the same adContainer. If two notifiers share one owner, that owner's
            // listeners are called twice.
            synchronized(initializationManager.listeners) {
                initializationManager.listeners.forEach { listener ->
                    listener.onNativeAdLoaded(adContainer)
                }
            }
        }
    }

    override fun onNativeAdLoadFailed() {
        provider.adsListeners.forEach { notifier ->
            val initializationManager = notifier.owner
            synchronized(initializationManager.listeners) {
                initializationManager.listeners.forEach { listener ->
                    listener.onNativeAdLoadFailed(adContainer)
                }
            }
        }
    }

    override fun onNativeAdExpired() {
        // no-op: not used
    }

    override fun onNativeAdClicked() {
        // no-op: not used
    }
}
