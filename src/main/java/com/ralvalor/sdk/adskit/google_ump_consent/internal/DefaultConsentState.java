/*
 * Field-less singleton ConsentState, distinguished from the other by identity.
 */
package com.ralvalor.sdk.adskit.google_ump_consent.internal;

public final class DefaultConsentState implements ConsentState {

    public static final DefaultConsentState INSTANCE = new DefaultConsentState();
}
