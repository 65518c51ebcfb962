/*
 * Callback through which the app receives native ad events as NativeAdEvent instances.
 */
package com.ralvalor.sdk.adskit.nativead;

public interface NativeAdListener {
    void onNativeAdEventReceived(NativeAdEvent nativeAdEvent);
}
