package com.ralvalor.sdk.adskit.consent;

/**
 * A consent event: 1 shown, 2 accepted, 3 declined, 4 already given, 5 not asked by the mediation.
 */
public class UserConsentEvent {
    private final int eventType;

    public UserConsentEvent(int eventType) {
        this.eventType = eventType;
    }

    public int getEventType() {
        return eventType;
    }
}
