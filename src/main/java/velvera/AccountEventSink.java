/*
 * Single-method entry point that accepts an AccountEvent.
 */
package velvera;

import com.ralvalor.sdk.accountkit2.events.AccountEvent;

public interface AccountEventSink {
    void onAccountEvent(AccountEvent event);
}
