package com.ralvalor.sdk.publishing.internal;

import com.ralvalor.android.sdk.dynamic_screen.main.DynamicScreen;
import com.ralvalor.android.sdk.dynamic_screen.on_boarding.OnBoardingManager;

/**
 * Handles events when the on boarding is completed from Dynamic Screen.
 *
 * In details, this class notifies listeners in {@link DynamicScreenDelegate} that the on boarding is complete.
 * Then marks that the on boarding is now complete in Dynamic Screen.
 */
public final class OnBoardingCompletionListener implements OnBoardingManager.Listener {

    public final DynamicScreenDelegate registry;

    public OnBoardingCompletionListener(DynamicScreenDelegate registry) {
        this.registry = registry;
    }

    @Override
    public final void onChanged() {
        if (DynamicScreen.Companion.getOnBoardingManager()
                .isOnBoardingComplete()) {
            // Listeners are notified before the completion is marked. Any later change while
            // onboarding is complete notifies them again and marks it again, so both steps can
            // repeat.
            for (InitializationNotifier notifier : registry.listeners) {
                notifier.notifyInitializationStatusChanged();
            }
            DynamicScreen.Companion.getOnBoardingManager().markOnBoardingComplete();
        }
    }
}
