/*
 * Holds a UserConsentScreenManager after a Precondition.checkNotNull check; it adds no behavior.
 */
package prirodor;

import com.ralvalor.sdk.adskit.internal.consent_ui.UserConsentScreenManager;
import com.ralvalor.sdk.basekit.Precondition;

public final class ConsentScreenWrapper implements ConsentScreenContract {
    public final UserConsentScreenManager screenManager;

    public ConsentScreenWrapper(UserConsentScreenManager presenter) {
        Precondition.checkNotNull(presenter);
        this.screenManager = presenter;
    }
}
