/*
 * Relays app-open ad events (loaded, shown, dismissed) to every Listener registered on the owning
 * InitializationManager, calling the matching callback on each one in iteration order.
 */
package com.ralvalor.sdk.publishing.internal;

import com.ralvalor.sdk.publishing.Listener;

public final class AppOpenAdNotifier {

    public final InitializationManager owner;

    public AppOpenAdNotifier(InitializationManager owner) {
        this.owner = owner;
    }

    public final void notifyAppOpenAdLoaded() {
        // Iterates while holding the owner.listeners lock, so writers that take the same lock
        // cannot change the collection mid-loop; callbacks run with the lock held.
        synchronized (owner.listeners) {
            for (Listener listener : owner.listeners) {
                listener.onAppOpenAdLoaded();
            }
        }
    }

    public final void notifyAppOpenAdDismissed() {
        synchronized (owner.listeners) {
            for (Listener listener : owner.listeners) {
                listener.onAppOpenAdDismissed();
            }
        }
    }

    public final void notifyAppOpenAdShown() {
        synchronized (owner.listeners) {
            for (Listener listener : owner.listeners) {
                listener.onAppOpenAdShown();
            }
        }
    }
}
