/*
 * Lazily creates the single RewardedVideoManager, bound to the main looper's thread and a Handler
 * on that looper. With these, dispatchEvent can tell main-thread calls apart and repost the
 * others. Calls after the first return at once and ignore their arguments.
 */
package prirodor;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.ralvalor.sdk.adskit.AdsKitWrapper;
import com.ralvalor.sdk.basekit.Precondition;

public abstract class RewardedVideoManagerHolder {
    public static RewardedVideoManager instance;

    public static void initialize(Application application, AdsKitWrapper.RewardedVideoManagerWrapper wrapper, ActivityLifecycleRegistry activityLifecycleRegistry, MediationPlacementMap config) {
        Precondition.checkNotNull(application);
        Precondition.checkNotNull(activityLifecycleRegistry);

        if (instance != null) {
            return;
        }
        Thread mainThread = Looper.getMainLooper().getThread();
        Handler mainHandler = new Handler(Looper.getMainLooper());
        instance = new RewardedVideoManager(wrapper, activityLifecycleRegistry, config, mainThread, mainHandler);
    }
}
