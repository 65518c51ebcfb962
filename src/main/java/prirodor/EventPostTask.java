/*
 * RewardedVideoManager posts this Runnable to its handler when an event arrives off the main
 * thread. run hands the event back to dispatchEvent on the handler's thread.
 */
package prirodor;

import com.ralvalor.sdk.adskit.rewardedvideo.RewardedVideoEvent;

public final class EventPostTask implements Runnable {
    public final RewardedVideoManager manager;
    public final RewardedVideoEvent event;

    public EventPostTask(RewardedVideoManager manager, RewardedVideoEvent eventToPost) {
        this.manager = manager;
        this.event = eventToPost;
    }

    @Override
    public final void run() {
        manager.dispatchEvent(event);
    }
}
