/*
 * Keeps the pending consent requests and settles all of them when the user taps accept or decline.
 * For each request, a click saves the choice through the request's consent manager and notifies it
 * with status 2 for accept or 3 for decline. It then invokes the request's callback with TRUE or
 * FALSE. Last, it removes the request from the screen manager that its consent manager returns, so
 * a request answered once is not answered again on a later click.
 */
package prirodor;

import com.ralvalor.sdk.adskit.internal.consent_ui.UserConsentScreenManager;

import java.util.ArrayList;
import java.util.Iterator;

public final class ConsentScreenManagerImpl implements UserConsentScreenManager {
    /**
     * Raw list of ConsentRequestListener entries. Every entry must be a ConsentRequest, or the
     * click handlers throw ClassCastException at the cast.
     */
    public final ArrayList listeners = new ArrayList();

    @Override
    public final void onAcceptBtnClicked() {
        // Iterates over a copy since each request unregisters itself
        Iterator iterator = (new ArrayList(this.listeners)).iterator();

        while (iterator.hasNext()) {
            ConsentRequestListener listener = (ConsentRequestListener) iterator.next();
            ConsentRequest request = (ConsentRequest) listener;
            request.consentManager.saveConsent(true);
            request.consentManager.notifyListener(2);
            request.callback.invoke(Boolean.TRUE);
            request.consentManager.getUserScreenConsentManager().removeListener(request);
        }

    }

    @Override
    public final void onDeclineBtnClicked() {
        // Same snapshot loop as the accept handler, but consent is saved as false and status 3 is
        // sent.
        Iterator iterator = (new ArrayList(this.listeners)).iterator();
        while (iterator.hasNext()) {
            ConsentRequestListener listener = (ConsentRequestListener) iterator.next();
            ConsentRequest request = (ConsentRequest) listener;
            request.consentManager.saveConsent(false);
            request.consentManager.notifyListener(3);
            request.callback.invoke(Boolean.FALSE);
            request.consentManager.getUserScreenConsentManager().removeListener(request);
        }
    }

    @Override
    public final void addListener(ConsentRequestListener request) {
        // A request already in the list is ignored, so it receives only one answer per click.
        if (!this.listeners.contains(request)) {
            this.listeners.add(request);
        }
    }

    @Override
    public final void removeListener(ConsentRequestListener listener) {
        this.listeners.remove(listener);
    }
}
