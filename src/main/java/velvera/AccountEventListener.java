/*
 * Callback interface that receives each AccountEvent delivered to it.
 */
package velvera;

import com.ralvalor.sdk.accountkit2.events.AccountEvent;

public interface AccountEventListener {
    void onAccountEvent(AccountEvent event);
}
