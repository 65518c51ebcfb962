/*
 * Holds one process-wide UserConsentScreenManager, which init creates on first call and
 * provideConsentManager returns.
 */
package com.ralvalor.sdk.adskit.internal.consent_ui;

import prirodor.ConsentScreenManagerImpl;

public final class UserConsentScreenModule {

    private static UserConsentScreenManager consentManager;

    /**
     * Calling it again keeps the first instance.
     */
    public static void init() {
        if (consentManager != null) {
            return;
        }
        consentManager = new ConsentScreenManagerImpl();
    }

    public static UserConsentScreenManager provideConsentManager() {
        if (consentManager == null) {
            // Thrown for any call made before init.
            throw new IllegalStateException("Must call init(Context) before calling this method");
        }
        return consentManager;
    }
}
