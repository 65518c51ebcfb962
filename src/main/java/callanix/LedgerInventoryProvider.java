/*
 * Contract for reading and replacing an inventory, either plain or wrapped in a handle.
 */
package callanix;

import com.ralvalor.sdk.ledger.LedgerInventory;

public interface LedgerInventoryProvider {
    LedgerInventoryHandle getWrappedInventory();

    void setInventory(LedgerInventory ledgerInventory);

    LedgerInventory getInventory();
}
