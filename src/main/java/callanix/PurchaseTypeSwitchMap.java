/*
 * Maps each LedgerManager.Purchase.Type ordinal to a case number: Product gets 1 and Subscription
 * gets 2, and any other slot stays 0.
 */
package callanix;

import com.ralvalor.sdk.ledger.LedgerManager;

public abstract class PurchaseTypeSwitchMap {
    public static final int[] $SwitchMap$com$mwm$sdk$ledger$LedgerManager$Purchase$Type;

    static {
        int[] is = new int[LedgerManager.Purchase.Type.values().length];
        // If a constant is missing at run time, it is skipped and class loading still succeeds.
        try {
            is[LedgerManager.Purchase.Type.Product.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            is[LedgerManager.Purchase.Type.Subscription.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$mwm$sdk$ledger$LedgerManager$Purchase$Type = is;
    }
}
