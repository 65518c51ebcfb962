/*
 * Drives rewarded video ads for meta placements through an SDK wrapper, translating each placement
 * to a mediation placement from the config. loadRewardedVideo refuses placements that are already
 * loaded or already loading, tracked in loadTimestamps by mediation placement.
 * RewardedVideoManagerListener clears those entries when a load ends. Progress is reported through
 * dispatchEvent, which calls listeners directly on the main thread and reposts through the handler
 * from any other thread. With a null config the manager is unavailable: load and show log and
 * return false, and nothing is wired to the activity registry or wrapper.
 */
package prirodor;

import android.os.Handler;
import android.util.Log;

import com.ralvalor.sdk.adskit.AdsKit;
import com.ralvalor.sdk.adskit.AdsKitWrapper;
import com.ralvalor.sdk.basekit.Precondition;
import com.ralvalor.sdk.adskit.rewardedvideo.RewardedVideoEvent;
import com.ralvalor.sdk.adskit.rewardedvideo.RewardedVideoEventLayerAdMediation;
import com.ralvalor.sdk.adskit.rewardedvideo.RewardedVideoEventLayerSdk;
import com.ralvalor.sdk.adskit.rewardedvideo.RewardedVideoListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

public final class RewardedVideoManager implements Marker, RewardedVideoProvider {
    /**
     * Set to sixty seconds in the static block. A pending load older than this is treated as
     * stale.
     */
    public static final long LOAD_TIMEOUT_MILLIS;
    public final MediationPlacementMap config;
    public final Handler handler;
    /**
     * Raw list of RewardedVideoListener entries, iterated by dispatchEvent only on the main
     * thread.
     */
    public final ArrayList listeners;
    public final Thread mainThread;
    public final AdsKitWrapper.RewardedVideoManagerWrapper wrapper;
    /**
     * Maps a mediation placement to the LoadTimestamp of its load in progress. An entry means a
     * load is pending.
     */
    public final HashMap loadTimestamps;

    public RewardedVideoManager(AdsKitWrapper.RewardedVideoManagerWrapper wrapper, ActivityLifecycleRegistry activityLifecycleRegistry, MediationPlacementMap config, Thread mainThread, Handler handler) {
        this.loadTimestamps = new HashMap();
        Precondition.checkNotNull(activityLifecycleRegistry);
        Precondition.checkNotNull(mainThread);
        Precondition.checkNotNull(handler);
        this.wrapper = wrapper;
        this.config = config;
        this.listeners = new ArrayList();
        this.mainThread = mainThread;
        this.handler = handler;
        // Without a config, nothing is registered, so the wrapper never reports back to this
        // manager.
        if (this.isAvailable()) {
            activityLifecycleRegistry.addCallbacks(new RewardedVideoActivityForwarder(this));
            this.wrapper.setListener(new RewardedVideoManagerListener(this));
        }

    }

    public final boolean isAvailable() {
        return this.config != null;
    }

    /**
     * Returns whether the wrapper showed the video. Status 2004 is dispatched before the attempt
     * and 1000 only after a successful show. An unknown placement throws IllegalArgumentException
     * before any event is dispatched.
     */
    public final boolean showRewardedVideo(String metaPlacement) {
        if (!this.isAvailable()) {
            Log.e("RewardedVideoManager", "loadRewardedVideo failed for metaPlacement: " + metaPlacement + ". !isRewardedVideoAvailable(), check your init of AdsKit");
            return false;
        } else {
            String mediationPlacement = (String) this.config.placements.get(metaPlacement);
            if (mediationPlacement == null) {
                throw new IllegalArgumentException("No mediation placement for meta placement: " + metaPlacement);
            }
            this.dispatchEvent(new RewardedVideoEventLayerAdMediation(2004, metaPlacement, AdsKit.getMediation().getMediationId(), mediationPlacement));
            boolean shown = this.wrapper.showRewardedVideo(mediationPlacement, metaPlacement);
            if (shown) {
                this.dispatchEvent(new RewardedVideoEventLayerSdk(1000, metaPlacement));
            } else {
                Log.e("RewardedVideoManager", "showRewardedVideo failed for metaPlacement: " + metaPlacement + ". rewardedVideoManagerWrapper.showRewardedVideo failed");
            }

            return shown;
        }
    }

    /**
     * Returns true only when the wrapper accepted a new load. Unknown placements throw, and a
     * placement already loaded returns false. A second load while one is pending also returns
     * false, unless the first has been pending longer than LOAD_TIMEOUT_MILLIS.
     */
    public final boolean loadRewardedVideo(String metaPlacement) {
        if (!this.isAvailable()) {
            Log.e("RewardedVideoManager", "loadRewardedVideo failed for metaPlacement: " + metaPlacement + ". !isRewardedVideoAvailable(), check your init of AdsKit");
            return false;
        } else {
            String mediationPlacement = (String) this.config.placements.get(metaPlacement);
            if (mediationPlacement == null) {
                throw new IllegalArgumentException("No mediation placement for meta placement: " + metaPlacement);
            }
            if (this.isAvailable()) {
                String loadedMediationPlacement = (String) this.config.placements.get(metaPlacement);
                if (loadedMediationPlacement == null) {
                    throw new IllegalArgumentException("No mediation placement for meta placement: " + metaPlacement);
                }
                if (this.wrapper.hasRewardedVideo(loadedMediationPlacement)) {
                    Log.e("RewardedVideoManager", "loadRewardedVideo failed for metaPlacement: " + metaPlacement + ". Reward already loaded");
                    return false;
                }
            }

            // A load pending for longer than the timeout is reported and forgotten
            LoadTimestamp loadTimestamp = (LoadTimestamp) this.loadTimestamps.get(mediationPlacement);
            // Example: a load stamped at 1000 ms and retried at 62000 ms is 61000 ms old, which
            // exceeds 60000. Status 1003 is dispatched for the matching meta placement, the stamp
            // is dropped, and the retry proceeds.
            if (loadTimestamp != null && System.currentTimeMillis() - loadTimestamp.timestampMillis > LOAD_TIMEOUT_MILLIS) {
                String metaPlacementForMediation = this.config.getMetaPlacement(mediationPlacement);
                this.dispatchEvent(new RewardedVideoEventLayerSdk(1003, metaPlacementForMediation));
                this.loadTimestamps.remove(mediationPlacement);
            }

            if (this.loadTimestamps.containsKey(mediationPlacement)) {
                Log.e("RewardedVideoManager", "loadRewardedVideo failed for metaPlacement: " + metaPlacement + ". Reward already loading");
                return false;
            } else {
                // Stamped before calling the wrapper. If the wrapper reports the outcome at once,
                // the listener's removal of this entry is not undone afterwards.
                this.loadTimestamps.put(mediationPlacement, new LoadTimestamp(System.currentTimeMillis()));
                boolean loading = this.wrapper.loadRewardedVideo(mediationPlacement, metaPlacement);
                if (!loading) {
                    Log.e("RewardedVideoManager", "loadRewardedVideo failed for metaPlacement: " + metaPlacement + ". rewardedVideoManagerWrapper.loadRewardedVideo failed");
                }

                return loading;
            }
        }
    }

    public final void dispatchEvent(RewardedVideoEvent eventToDispatch) {
        // Off the main thread, the event is wrapped in an EventPostTask and posted to the handler.
        // When RewardedVideoManagerHolder builds the manager, that handler runs on the main
        // looper.
        if (Thread.currentThread() != this.mainThread) {
            this.handler.post(new EventPostTask(this, eventToDispatch));
        } else {
            Iterator iterator = this.listeners.iterator();

            while (iterator.hasNext()) {
                RewardedVideoListener listener = (RewardedVideoListener) iterator.next();
                listener.onRewardedVideoEventReceived(eventToDispatch);
            }
        }

    }

    static {
        LOAD_TIMEOUT_MILLIS = TimeUnit.SECONDS.toMillis(60L);
    }
}
