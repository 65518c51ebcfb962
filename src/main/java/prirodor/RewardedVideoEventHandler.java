/*
 * Reacts to rewarded video events for a RewardedVideoPresenter. Status 1000 hides the screen, 2001
 * asks the manager to show the video for the event's placement, and 2002 hides the screen and
 * shows an error. Any other status is ignored. Both 2001 and 2002 then drop that placement's
 * TimeoutRunnable from the registry's handler queue and from its map.
 */
package prirodor;

import com.ralvalor.sdk.adskit.rewardedvideo.RewardedVideoEvent;
import com.ralvalor.sdk.adskit.rewardedvideo.RewardedVideoListener;

public final class RewardedVideoEventHandler implements RewardedVideoListener {
    public final RewardedVideoPresenter presenter;

    public RewardedVideoEventHandler(RewardedVideoPresenter presenter) {
        super();
        this.presenter = presenter;
    }

    @Override
    public final void onRewardedVideoEventReceived(RewardedVideoEvent event) {
        String metaPlacement;
        TimeoutRegistry registry;
        TimeoutRunnable pendingTimeout;
        switch (event.getStatus()) {
            case 1000:
                this.presenter.screen.hideScreen();
                break;
            // The cast back to RewardedVideoManager holds because the presenter constructor
            // accepts only that type. The show result is not used here.
            case 2001:
                ((RewardedVideoManager) this.presenter.manager).showRewardedVideo(event.getMetaPlacement());
                metaPlacement = event.getMetaPlacement();
                // Cancels the pending timeout for this placement
                registry = (TimeoutRegistry) this.presenter.timeoutRegistry;
                pendingTimeout = (TimeoutRunnable) registry.pendingTimeouts.get(metaPlacement);
                if (pendingTimeout != null) {
                    registry.handler.removeCallbacks(pendingTimeout);
                    registry.pendingTimeouts.remove(metaPlacement);
                }
                break;
            case 2002:
                // The screen closes before the error appears, the same order TimeoutRunnable uses.
                this.presenter.screen.hideScreen();
                this.presenter.screen.displayErrorMessage();
                metaPlacement = event.getMetaPlacement();
                registry = (TimeoutRegistry) this.presenter.timeoutRegistry;
                // Same cancellation as the 2001 branch: the runnable leaves both the handler queue
                // and the map, so the pending timeout will not run.
                pendingTimeout = (TimeoutRunnable) registry.pendingTimeouts.get(metaPlacement);
                if (pendingTimeout != null) {
                    registry.handler.removeCallbacks(pendingTimeout);
                    registry.pendingTimeouts.remove(metaPlacement);
                }
                break;
            default:
                break;
        }
    }
}
