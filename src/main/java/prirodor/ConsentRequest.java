/*
 * Pairs a consent manager with the callback to run once the user answers. ConsentScreenManagerImpl
 * casts each registered listener to this class and uses both fields.
 */
package prirodor;

import com.ralvalor.sdk.adskit.internal.consent_ui.UserConsentActivityConsentManager;

import kotlin.jvm.functions.Function1;

public final class ConsentRequest implements ConsentRequestListener {
    public final UserConsentActivityConsentManager consentManager;
    public final Function1 callback;

    public ConsentRequest(UserConsentActivityConsentManager consentManager, Function1 callback) {
        this.consentManager = consentManager;
        this.callback = callback;
    }
}
