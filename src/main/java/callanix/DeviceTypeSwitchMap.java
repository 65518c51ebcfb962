/*
 * Builds a table from each LedgerManager.DeviceType ordinal to a fixed case number: ANDROID gets
 * 1, IOS 2, UNKNOWN 3.
 */
package callanix;

import com.ralvalor.sdk.ledger.LedgerManager;

public abstract class DeviceTypeSwitchMap {
    public static final int[] $SwitchMap$com$mwm$sdk$ledger$LedgerManager$DeviceType;

    static {
        // Sized by values(), so every ordinal has a slot; a constant not listed below keeps 0.
        int[] is = new int[LedgerManager.DeviceType.values().length];
        try {
            is[LedgerManager.DeviceType.ANDROID.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            is[LedgerManager.DeviceType.IOS.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            is[LedgerManager.DeviceType.UNKNOWN.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$mwm$sdk$ledger$LedgerManager$DeviceType = is;
    }
}
