/*
 * When the ledger's initialization state changes, recomputes the CoreKitsInitializer state from
 * its current kitsState and applies the result through updateState.
 */
package com.ralvalor.sdk.publishing.internal;

import com.ralvalor.sdk.ledger.LedgerManager;

public final class LedgerInitializationListener extends LedgerManager.Listener {

    public final CoreKitsInitializer controller;

    public LedgerInitializationListener(CoreKitsInitializer controller) {
        this.controller = controller;
    }

    @Override
    public final void onInitializationChanged() {
        controller.updateState(controller.computeState(controller.kitsState));
    }
}
