/*
 * Receives app open ad events; the event's subclass tells its layer.
 */
package com.ralvalor.sdk.adskit.appopenad;

public interface AppOpenAdListener {
    void onAppOpenAdEventReceived(AppOpenAdEvent appOpenAdEvent);
}
