/*
 * Forwards each Dynamic Screen synchronization status change to every InitializationNotifier in
 * the registry, which then informs all publishing listeners of its owner.
 */
package com.ralvalor.sdk.publishing.internal;

import com.ralvalor.android.sdk.dynamic_screen.main.SynchronizationManager;

public final class SyncChangedNotifier implements SynchronizationManager.Listener {

    public final DynamicScreenDelegate registry;

    public SyncChangedNotifier(DynamicScreenDelegate registry) {
        this.registry = registry;
    }

    @Override
    public final void onStatusChanged() {
        // Fires for any new status; nothing here filters by status value.
        for (InitializationNotifier notifier : registry.listeners) {
            notifier.notifyInitializationStatusChanged();
        }
    }
}
