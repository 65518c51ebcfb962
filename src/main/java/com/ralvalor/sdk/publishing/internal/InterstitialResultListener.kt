/*
 * Reports one interstitial outcome through the callback and then unregisters itself from AdsKit.
 * Status 1002 yields true and 3003 yields false; any other status is ignored and leaves the
 * listener registered.
 */
package com.ralvalor.sdk.publishing.internal

import com.ralvalor.sdk.adskit.AdsKit
import com.ralvalor.sdk.adskit.interstitial.InterstitialEvent
import com.ralvalor.sdk.adskit.interstitial.InterstitialListener

internal class InterstitialResultListener(private val callback: (Boolean) -> Unit) : InterstitialListener {
    override fun onInterstitialEventReceived(interstitialEvent: InterstitialEvent) {
        when (interstitialEvent.status) {
            1002 -> {
                callback(true)
                // Removal happens directly inside the event callback, after the callback has run.
                unregisterOnSuccess()
            }
            3003 -> {
                callback(false)
                unregisterOnFailure()
            }
        }
    }

    private fun unregisterOnSuccess() {
        AdsKit.removeInterstitialListener(this)
    }

    private fun unregisterOnFailure() {
        AdsKit.removeInterstitialListener(this)
    }
}
