/*
 * Native ad support built on an optional NativeAdsConfig. It translates meta placements to
 * mediation placements and keeps listeners that notifyNativeAdListeners calls in registration
 * order. Without a config, every placement lookup throws IllegalStateException.
 */
package prirodor;

import com.ralvalor.sdk.adskit.internal.config.NativeAdsConfig;
import com.ralvalor.sdk.adskit.internal.nativead.NativeAdManager;
import com.ralvalor.sdk.basekit.Precondition;
import com.ralvalor.sdk.adskit.nativead.NativeAdEvent;
import com.ralvalor.sdk.adskit.nativead.NativeAdListener;

import java.util.ArrayList;

public final class NativeAdManagerImpl implements NativeAdManager {
    public final NativeAdsConfig config;
    public final ArrayList listeners;

    public NativeAdManagerImpl(NativeAdsConfig config) {
        super();
        this.config = config;
        this.listeners = new ArrayList();
    }

    @Override
    public final String getMediationPlacement(String metaPlacement) {
        Precondition.checkNotNull(metaPlacement);
        if (this.config != null) {
            // The map comes from the config. A missing key yields null, which becomes an
            // IllegalArgumentException naming the placement, so callers never receive null.
            String mediationPlacement = (String)this.config.getMetaToMediationPlacement().get(metaPlacement);
            if (mediationPlacement != null) {
                return mediationPlacement;
            } else {
                throw new IllegalArgumentException("No mediation placement found for meta placement: " + metaPlacement + " Please verify your configuration.");
            }
        } else {
            throw new IllegalStateException("You can't use native ad because there is no configuration for this kind of ad.");
        }
    }

    @Override
    public final void addNativeAdListener(NativeAdListener listener) {
        Precondition.checkNotNull(listener);
        // A duplicate registration is ignored, so each listener gets an event once per notify.
        if (!this.listeners.contains(listener)) {
            this.listeners.add(listener);
        }

    }

    @Override
    public final void removeNativeAdListener(NativeAdListener listener) {
        // Removing a listener that is not registered does nothing.
        this.listeners.remove(listener);
    }

    @Override
    public final void notifyNativeAdListeners(NativeAdEvent event) {
        // The indexed loop rereads size, so a listener added while notifying is called in the same
        // pass.
        for (int i = 0; i < this.listeners.size(); ++i) {
            NativeAdListener listener = (NativeAdListener) this.listeners.get(i);
            listener.onNativeAdEventReceived(event);
        }

    }
}
