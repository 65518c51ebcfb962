/*
 * Callback through which the app receives interstitial events, typed as the InterstitialEvent base
 * class.
 */
package com.ralvalor.sdk.adskit.interstitial;

public interface InterstitialListener {
    void onInterstitialEventReceived(InterstitialEvent event);
}
