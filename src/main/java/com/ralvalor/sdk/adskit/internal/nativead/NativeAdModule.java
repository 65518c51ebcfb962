/*
 * Keeps one process-wide native ad manager: init builds it from the given config on the first call
 * only, and provideNativeAdsManager returns it, throwing until init has run.
 */
package com.ralvalor.sdk.adskit.internal.nativead;

import android.content.Context;

import com.ralvalor.sdk.adskit.internal.config.NativeAdsConfig;
import com.ralvalor.sdk.basekit.Precondition;

import prirodor.NativeAdManagerImpl;

public class NativeAdModule {

    private static NativeAdManager nativeAdsManager;

    public static void init(Context context, NativeAdsConfig nativeAdsConfig) {
        Precondition.checkNotNull(context);
        // Already initialised, return
        if (nativeAdsManager != null) {
            return;
        }
        nativeAdsManager = new NativeAdManagerImpl(nativeAdsConfig);
    }

    public static NativeAdManager provideNativeAdsManager() {
        if (nativeAdsManager == null) {
            throw new IllegalStateException("You must call init(Context) before to call this method.");
        }
        return nativeAdsManager;
    }
}
