/*
 * Tracks interstitial state and sends SDK events out to listeners. When a config is given, the
 * constructor adds an InterstitialActivityForwarder to the activity registry and converts the
 * configured seconds to cooldownMillis. It also installs an InterstitialWrapperListener, which
 * then updates isShown and lastDismissedMillis and calls dispatchEvent. With a null config none of
 * this is wired, and cooldownMillis stays 0.
 */
package prirodor;

import com.ralvalor.sdk.adskit.AdsKitWrapper;
import com.ralvalor.sdk.basekit.Precondition;
import com.ralvalor.sdk.adskit.interstitial.InterstitialEvent;
import com.ralvalor.sdk.adskit.interstitial.InterstitialListener;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public final class InterstitialManager implements InterstitialManagerContract {
    public final ArrayList listeners;
    public boolean isShown;
    public final InterstitialConfig config;
    public final AdsKitWrapper.InterstitialManagerWrapper wrapper;
    public long cooldownMillis;
    public long lastDismissedMillis;

    public InterstitialManager(AdsKitWrapper.InterstitialManagerWrapper wrapper, ActivityLifecycleRegistry activityLifecycleRegistry, InterstitialConfig config) {
        Precondition.checkNotNull(activityLifecycleRegistry);
        this.listeners = new ArrayList();
        this.isShown = false;
        this.config = config;
        this.wrapper = wrapper;
        if (this.config != null) {
            activityLifecycleRegistry.addCallbacks(new InterstitialActivityForwarder(this));
            // Converts seconds to milliseconds; for example, 30 seconds becomes 30000
            // milliseconds.
            this.cooldownMillis = TimeUnit.SECONDS.toMillis(this.config.timeoutSeconds);
            this.wrapper.setListener(new InterstitialWrapperListener(this));
        }

    }

    public final void dispatchEvent(InterstitialEvent eventToPost) {
        if (!this.listeners.isEmpty()) {
            // The indexed loop rereads size on each pass, so a listener appended during dispatch
            // is also called in the same pass.
            for (int i = 0; i < this.listeners.size(); ++i) {
                InterstitialListener listener = (InterstitialListener) this.listeners.get(i);
                listener.onInterstitialEventReceived(eventToPost);
            }

        }
    }
}
