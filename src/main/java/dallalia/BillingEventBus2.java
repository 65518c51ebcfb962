/*
 * Extends the billing event bus with calls to add and remove billing event listeners.
 */
package dallalia;

import com.ralvalor.sdk.billingkit.internal.events.EventBus;

public interface BillingEventBus2 extends EventBus {
   void subscribe(BillingEventListener listener);

   void unsubscribe(BillingEventListener listener);
}
