/*
 * Receives the consent screen's accept and decline clicks and manages ConsentRequestListener
 * registrations.
 */
package com.ralvalor.sdk.adskit.internal.consent_ui;

import prirodor.ConsentRequestListener;

public interface UserConsentScreenManager {

    void onAcceptBtnClicked();

    void onDeclineBtnClicked();

    void addListener(ConsentRequestListener listener);

    void removeListener(ConsentRequestListener listener);

}
