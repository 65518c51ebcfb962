/*
 * Builds a table indexed by AdsKit.InitializationStatus ordinal that maps the six listed statuses,
 * IDLE_0 through INITIALIZED_5, to case numbers 1 through 6 in the order they appear here.
 */
package com.ralvalor.sdk.publishing.internal;

import com.ralvalor.sdk.adskit.AdsKit;

/**
 * Maps {@link AdsKit.InitializationStatus} constants to switch case indices.
 */
public abstract class AdsInitializationSwitchMap {

    public static final int[] $SwitchMap$com$mwm$sdk$adskit$AdsKit$InitializationStatus;

    static {
        // Sized from values() so every ordinal fits; slots for constants not listed stay 0, which
        // matches no case.
        int[] is = new int[AdsKit.InitializationStatus.values().length];
        // Each try catches NoSuchFieldError, so a constant missing at runtime leaves its slot 0
        // instead of failing class initialization.
        try {
            is[AdsKit.InitializationStatus.IDLE_0.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            is[AdsKit.InitializationStatus.INITIALIZING_GDPR_1.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            is[AdsKit.InitializationStatus.INITIALIZING_GDPR_WAITING_APP_TO_CHECK_2.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            is[AdsKit.InitializationStatus.INITIALIZING_GDPR_DISPLAYING_3.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            is[AdsKit.InitializationStatus.INITIALIZING_MEDIATION_4.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            is[AdsKit.InitializationStatus.INITIALIZED_5.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$mwm$sdk$adskit$AdsKit$InitializationStatus = is;
    }
}
