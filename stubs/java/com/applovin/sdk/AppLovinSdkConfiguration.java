// Stand-in for AppLovin MAX (not served): the configuration handed over at initialisation. The
// consent dialog state is UNKNOWN unless a test's own call sets another one.
package com.applovin.sdk;

public final class AppLovinSdkConfiguration {
    public enum ConsentDialogState { UNKNOWN, APPLIES, DOES_NOT_APPLY }

    private ConsentDialogState consentDialogState = ConsentDialogState.UNKNOWN;

    public ConsentDialogState getConsentDialogState() { return consentDialogState; }

    public void setConsentDialogState(ConsentDialogState state) { this.consentDialogState = state; }
}
