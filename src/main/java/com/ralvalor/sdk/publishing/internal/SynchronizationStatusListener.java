/*
 * Watches Dynamic Screen synchronization until the first sync run ends, then feeds each observed
 * change into the CoreKitsInitializer state.
 */
package com.ralvalor.sdk.publishing.internal;

import com.ralvalor.android.sdk.dynamic_screen.main.SynchronizationManager;

public final class SynchronizationStatusListener implements SynchronizationManager.Listener {

    public final CoreKitsInitializer controller;

    public SynchronizationStatusListener(CoreKitsInitializer controller) {
        this.controller = controller;
    }

    @Override
    public final void onStatusChanged() {
        // Once the first synchronization has finished, later status changes are ignored.
        if (controller.dynamicScreenFirstSynchroFinished) {
            return;
        }
        SynchronizationManager.Status status = controller.dynamicScreenSynchroManager.getStatus();
        // True only on a move out of SYNCHRONIZING: previous SYNCHRONIZING and new SYNCHRONIZED
        // gives true, while previous IDLE and new SYNCHRONIZING gives false.
        controller.dynamicScreenFirstSynchroFinished = controller.dynamicScreenStatus
                == SynchronizationManager.Status.SYNCHRONIZING
                && status != SynchronizationManager.Status.SYNCHRONIZING;
        // Stored so the next call compares against this status.
        controller.dynamicScreenStatus = status;
        controller.updateState(controller.computeState(controller.kitsState));
    }
}
