/*
 * Tells every Listener of the owning InitializationManager that the initialization status changed,
 * and also reports onboarding completion to each one while Dynamic Screen says onboarding is
 * complete.
 */
package com.ralvalor.sdk.publishing.internal;

import com.ralvalor.android.sdk.dynamic_screen.main.DynamicScreen;
import com.ralvalor.sdk.publishing.Listener;

public final class InitializationNotifier {

    public final InitializationManager owner;

    public InitializationNotifier(InitializationManager owner) {
        this.owner = owner;
    }

    public final void notifyInitializationStatusChanged() {
        synchronized (owner.listeners) {
            for (Listener listener : owner.listeners) {
                listener.onInitializationStatusChanged();
                // Re-queried for each listener, so every listener notified while onboarding is
                // complete also gets onOnboardingCompleted.
                if (DynamicScreen.Companion.getOnBoardingManager().isOnBoardingComplete()) {
                    listener.onOnboardingCompleted();
                }
            }
        }
    }
}
