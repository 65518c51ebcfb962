/*
 * Contract for app open ads keyed by meta placement: check readiness, load, show, and manage the
 * listeners that notifyEvent reaches.
 */
package prirodor;

import com.ralvalor.sdk.adskit.appopenad.AppOpenAdEvent;
import com.ralvalor.sdk.adskit.appopenad.AppOpenAdListener;

public interface AppOpenAdManager {
    boolean isAppOpenAdReady(String metaPlacement);
    void loadAppOpenAd(String metaPlacement);
    void showAppOpenAd(String metaPlacement);
    void addListener(AppOpenAdListener listener);
    void removeListener(AppOpenAdListener listener);
    void notifyEvent(AppOpenAdEvent event);
}
