package com.ralvalor.sdk.adskit.internal.nativead;

import com.ralvalor.sdk.adskit.nativead.NativeAdEvent;
import com.ralvalor.sdk.adskit.nativead.NativeAdListener;

/**
 * Native ad placements and the listeners of native ad events.
 */
public interface NativeAdManager {

    String getMediationPlacement(String metaPlacement);

    void addNativeAdListener(NativeAdListener listener);

    void removeNativeAdListener(NativeAdListener listener);

    void notifyNativeAdListeners(NativeAdEvent event);
}
