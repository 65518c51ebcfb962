/*
 * RewardedVideoManager is not involved here: InterstitialManager adds this listener to the
 * activity registry, but only when it has a config. Each activity creation and destruction is
 * forwarded straight to the manager's interstitial SDK wrapper.
 */
package prirodor;

import android.app.Activity;

public final class InterstitialActivityForwarder implements ActivityCallbacks {
    public final InterstitialManager manager;

    public InterstitialActivityForwarder(InterstitialManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onActivityCreated(Activity activity) {
        this.manager.wrapper.onActivityCreated(activity);
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        this.manager.wrapper.onActivityDestroyed(activity);
    }
}
