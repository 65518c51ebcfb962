/*
 * Serves the forced inventory from the factory's ledger config on every read and ignores writes,
 * so the inventory can't be changed through this provider.
 */
package callanix;

import com.ralvalor.sdk.ledger.LedgerInventory;

public final class ForcedLedgerInventoryProvider implements LedgerInventoryProvider {
    public final InventoryStorageFactory storageFactory;

    @Override
    public final LedgerInventoryHandle getWrappedInventory() {
        // Reads the forced inventory again on each call and wraps it in a FetchSuccess handle.
        return new FetchSuccess(this.storageFactory.ledgerConfig.getForcedInventory());
    }

    @Override
    public final LedgerInventory getInventory() {
        return this.storageFactory.ledgerConfig.getForcedInventory();
    }

    @Override
    public final void setInventory(LedgerInventory value) {
    }

    public ForcedLedgerInventoryProvider(InventoryStorageFactory receiver) {
        super();
        this.storageFactory = receiver;
    }
}
