/*
 * Turns interstitial wrapper callbacks into InterstitialEventLayerSdk events for
 * InterstitialManager. Shown and dismissed set the manager's isShown flag, and a dismissal also
 * records the wall clock time in lastDismissedMillis. Load changes become status 1003 when loaded
 * and 1004 otherwise. Failures and clicks produce nothing.
 */
package prirodor;

import com.ralvalor.sdk.adskit.AdsKitWrapper;
import com.ralvalor.sdk.adskit.interstitial.InterstitialEventLayerSdk;

public final class InterstitialWrapperListener implements AdsKitWrapper.InterstitialManagerWrapper.Listener {
    public final InterstitialManager manager;

    public InterstitialWrapperListener(InterstitialManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onInterstitialShown(String metaPlacement) {
        // The flag is set before listeners run, so they already see the ad as shown.
        this.manager.isShown = true;
        InterstitialEventLayerSdk event = new InterstitialEventLayerSdk(1001, metaPlacement);
        this.manager.dispatchEvent(event);
    }

    @Override
    public final void onInterstitialDismissed(String metaPlacement) {
        this.manager.isShown = false;
        // Stamped with System.currentTimeMillis before dispatch, so listeners already see the new
        // dismissal time.
        this.manager.lastDismissedMillis = System.currentTimeMillis();
        InterstitialEventLayerSdk event = new InterstitialEventLayerSdk(1002, metaPlacement);
        this.manager.dispatchEvent(event);
    }

    @Override
    public final void onInterstitialFailed() {
    }

    @Override
    public final void onInterstitialClicked() {
    }

    @Override
    public final void onInterstitialLoadChanged(String metaPlacement, boolean loaded) {
        int status = loaded ? 1003 : 1004;
        InterstitialEventLayerSdk event = new InterstitialEventLayerSdk(status, metaPlacement);
        this.manager.dispatchEvent(event);
    }
}
