/*
 * Callback for receiving native ad placer events as NativeAdEvent values.
 */
package com.ralvalor.sdk.adskit.nativead.placer

import com.ralvalor.sdk.adskit.nativead.NativeAdEvent

interface NativeAdsPlacerListener {

    fun onNativeAdsPlacerEventReceived(nativeAdsEvent: NativeAdEvent) {
        TODO("Change the type from NativeAdEvent to placer ")
    }

}
