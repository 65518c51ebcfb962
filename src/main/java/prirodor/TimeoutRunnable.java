/*
 * Timeout action for one meta placement, run against a TimeoutRegistry's targets. Each target's
 * presenter supplies the screen to update and the RewardedVideoManager whose configured timeout
 * goes into a status 1001 RewardedVideoEventLayerSdkTimeout. That event is sent to
 * InternalEventBridge.
 */
package prirodor;

import com.ralvalor.sdk.adskit.internal.event.InternalEventBridge;
import com.ralvalor.sdk.basekit.Precondition;
import com.ralvalor.sdk.adskit.rewardedvideo.RewardedVideoEventLayerSdkTimeout;

import java.util.ArrayList;

public final class TimeoutRunnable implements Runnable {
    public final TimeoutRegistry registry;
    public final String metaPlacement;

    public TimeoutRunnable(TimeoutRegistry registry, String metaPlacement) {
        this.registry = registry;
        Precondition.checkNotNull(metaPlacement);
        this.metaPlacement = metaPlacement;
    }

    @Override
    public final void run() {
        // Every registered screen is closed, shows an error and reports the timeout
        for (TimeoutTarget target : (ArrayList<TimeoutTarget>) registry.targets) {
            // Every target must be a ScreenTimeoutTarget, or this cast throws ClassCastException.
            ScreenTimeoutTarget screenTarget = (ScreenTimeoutTarget) target;
            screenTarget.presenter.screen.hideScreen();
            screenTarget.presenter.screen.displayErrorMessage();
            RewardedVideoManager manager = (RewardedVideoManager) screenTarget.presenter.manager;
            // The timeout is 0 when the manager has no config.
            int timeout = !manager.isAvailable() ? 0 : manager.config.timeout;
            // One report is sent per target, so two registered screens produce two events for the
            // same placement.
            InternalEventBridge.reportRewardedVideoEvent(new RewardedVideoEventLayerSdkTimeout(1001, metaPlacement, timeout));
        }
    }
}
