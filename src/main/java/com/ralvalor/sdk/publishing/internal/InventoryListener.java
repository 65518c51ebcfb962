/*
 * Reacts to LedgerManager inventory changes by calling onPremiumChanged on every Listener of each
 * InitializationManager reached through the handles in holder.listeners.
 */
package com.ralvalor.sdk.publishing.internal;

import com.ralvalor.sdk.ledger.LedgerManager;
import com.ralvalor.sdk.publishing.Listener;

public final class InventoryListener extends LedgerManager.Listener {

    public final LedgerProvider holder;

    public InventoryListener(LedgerProvider holder) {
        this.holder = holder;
    }

    @Override
    public final void onInventoryChanged() {
        for (PublishingHandle handle : holder.listeners) {
            InitializationManager owner = handle.owner;
            // Each owner's listener set is locked separately, one after another, never all at
            // once.
            synchronized (owner.listeners) {
                for (Listener listener : owner.listeners) {
                    listener.onPremiumChanged();
                }
            }
        }
    }
}
