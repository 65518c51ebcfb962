/*
 * Empty marker interface implemented by the singleton consent state objects.
 */
package com.ralvalor.sdk.adskit.google_ump_consent.internal;

public interface ConsentState {
}
