/*
 * Callback contract that receives each billing event passed to it.
 */
package dallalia;

import com.ralvalor.sdk.billingkit.api.events.BillingEvent;

public interface BillingEventListener {
   void onEvent(BillingEvent event);
}
