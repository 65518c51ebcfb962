/*
 * Receives consent events, each identified by an integer event type.
 */
package com.ralvalor.sdk.adskit.consent;

public interface UserConsentListener {
    void onUserConsentEventReceived(UserConsentEvent event);
}
