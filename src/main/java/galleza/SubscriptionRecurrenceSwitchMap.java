/*
 * Maps each SubscriptionDetails.PricingPhase.RecurrenceMode ordinal to a case number:
 * FINITE_RECURRING gets 1, INFINITE_RECURRING 2, NON_RECURRING 3 and UNKNOWN 4, and any unlisted
 * mode is left at 0.
 */
package galleza;

import com.ralvalor.sdk.billingkit.api.product_details.SubscriptionDetails;

public abstract class SubscriptionRecurrenceSwitchMap {
    public static final int[] $SwitchMap$com$mwm$sdk$billingkit$api$product_details$SubscriptionDetails$PricingPhase$RecurrenceMode;

    static {
        // Sized from values() at run time, so every mode present then has an in-range slot. A mode
        // not listed below holds 0 instead of causing an index error.
        int[] is = new int[SubscriptionDetails.PricingPhase.RecurrenceMode.values().length];
        try {
            is[SubscriptionDetails.PricingPhase.RecurrenceMode.FINITE_RECURRING.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            is[SubscriptionDetails.PricingPhase.RecurrenceMode.INFINITE_RECURRING.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            is[SubscriptionDetails.PricingPhase.RecurrenceMode.NON_RECURRING.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            is[SubscriptionDetails.PricingPhase.RecurrenceMode.UNKNOWN.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$mwm$sdk$billingkit$api$product_details$SubscriptionDetails$PricingPhase$RecurrenceMode = is;
    }
}
