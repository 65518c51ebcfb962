/*
 * Receives the wrapper's rewarded video callbacks, which name mediation placements, and maps each
 * one back to its meta placement through the config. It then passes an event to
 * RewardedVideoManager.dispatchEvent. Load success and failure also clear the placement's load
 * timestamp, so loadRewardedVideo can start a new load for it.
 */
package prirodor;

import com.ralvalor.sdk.adskit.AdsKit;
import com.ralvalor.sdk.adskit.AdsKitWrapper;
import com.ralvalor.sdk.adskit.rewardedvideo.RewardedVideoEventLayerAdMediation;
import com.ralvalor.sdk.adskit.rewardedvideo.RewardedVideoEventLayerSdk;

import java.util.Iterator;
import java.util.Set;

public final class RewardedVideoManagerListener implements AdsKitWrapper.RewardedVideoManagerWrapper.Listener {
    public final RewardedVideoManager manager;

    public RewardedVideoManagerListener(RewardedVideoManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onRewardedVideoLoadSuccess(String mediationPlacement) {
        manager.loadTimestamps.remove(mediationPlacement);
        String metaPlacement = manager.config.getMetaPlacement(mediationPlacement);
        manager.dispatchEvent(new RewardedVideoEventLayerAdMediation(2001, metaPlacement, AdsKit.getMediation().getMediationId(), mediationPlacement));
    }

    @Override
    public final void onRewardedVideoLoadFailure(String mediationPlacement, int error) {
        // Clearing before dispatch means a listener that retries on status 2002 during a
        // main-thread dispatch is not refused as already loading.
        manager.loadTimestamps.remove(mediationPlacement);
        String metaPlacement = manager.config.getMetaPlacement(mediationPlacement);
        manager.dispatchEvent(new RewardedVideoEventLayerAdMediation(2002, metaPlacement, AdsKit.getMediation().getMediationId(), mediationPlacement));
    }

    @Override
    public final void onRewardedVideoStarted(String mediationPlacement) {
        String metaPlacement = manager.config.getMetaPlacement(mediationPlacement);
        manager.dispatchEvent(new RewardedVideoEventLayerAdMediation(2003, metaPlacement, AdsKit.getMediation().getMediationId(), mediationPlacement));
    }

    /**
     * Dispatches one status 1002 event per completed mediation placement, each translated to its
     * meta placement.
     */
    @Override
    public final void onRewardedVideoCompleted(Set mediationPlacements) {
        Iterator iterator = mediationPlacements.iterator();

        while (iterator.hasNext()) {
            String mediationPlacement = (String) iterator.next();
            String metaPlacement = manager.config.getMetaPlacement(mediationPlacement);
            manager.dispatchEvent(new RewardedVideoEventLayerSdk(1002, metaPlacement));
        }
    }
}
