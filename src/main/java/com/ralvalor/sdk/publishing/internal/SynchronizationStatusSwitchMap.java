/*
 * Builds a table indexed by SynchronizationManager.Status ordinal that maps IDLE, SYNCHRONIZING
 * and SYNCHRONIZED to case numbers 1, 2 and 3, with any other constant left at 0.
 */
package com.ralvalor.sdk.publishing.internal;

import com.ralvalor.android.sdk.dynamic_screen.main.SynchronizationManager;

/**
 * Maps {@link SynchronizationManager.Status} constants to switch case indices.
 */
public abstract class SynchronizationStatusSwitchMap {

    public static final int[] $SwitchMap$com$mwm$android$sdk$dynamic_screen$main$SynchronizationManager$Status;

    static {
        int[] is = new int[SynchronizationManager.Status.values().length];
        // A NoSuchFieldError for a constant absent at runtime is swallowed, leaving that slot 0.
        try {
            is[SynchronizationManager.Status.IDLE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            is[SynchronizationManager.Status.SYNCHRONIZING.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            is[SynchronizationManager.Status.SYNCHRONIZED.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$mwm$android$sdk$dynamic_screen$main$SynchronizationManager$Status = is;
    }
}
