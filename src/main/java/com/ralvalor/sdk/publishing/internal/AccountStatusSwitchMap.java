/*
 * Builds a lookup table indexed by AccountManager.Status ordinal that gives INITIALIZING case 1
 * and INITIALIZED case 2, while any other constant keeps 0.
 */
package com.ralvalor.sdk.publishing.internal;

import com.ralvalor.sdk.accountkit2.AccountManager;

/**
 * Maps {@link AccountManager.Status} constants to switch case indices.
 */
public abstract class AccountStatusSwitchMap {

    public static final int[] $SwitchMap$com$mwm$sdk$accountkit2$AccountManager$Status;

    static {
        int[] is = new int[AccountManager.Status.values().length];
        // Each lookup sits in its own try, so a constant missing from the enum at runtime only
        // leaves its slot at 0.
        try {
            is[AccountManager.Status.INITIALIZING.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            is[AccountManager.Status.INITIALIZED.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$mwm$sdk$accountkit2$AccountManager$Status = is;
    }
}
