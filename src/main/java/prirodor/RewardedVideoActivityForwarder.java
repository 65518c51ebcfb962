/*
 * Forwards activity creation and destruction to the rewarded video SDK wrapper and skips both when
 * the manager has no config. RewardedVideoManager registers it only when a config exists.
 */
package prirodor;

import android.app.Activity;

public final class RewardedVideoActivityForwarder implements ActivityCallbacks {
    public final RewardedVideoManager manager;

    public RewardedVideoActivityForwarder(RewardedVideoManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onActivityCreated(Activity activity) {
        if (manager.isAvailable()) {
            manager.wrapper.onActivityCreated(activity);
        }
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        if (manager.isAvailable()) {
            manager.wrapper.onActivityDestroyed(activity);
        }
    }
}
