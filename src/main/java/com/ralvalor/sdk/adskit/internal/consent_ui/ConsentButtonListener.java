/*
 * Handles clicks on the consent screen by forwarding accept or decline to the screen manager
 * behind the activity's presenter, then closing the activity.
 */
package com.ralvalor.sdk.adskit.internal.consent_ui;

import android.view.View;

import com.ralvalor.sdk.adskit.R;

import prirodor.ConsentScreenWrapper;

public final class ConsentButtonListener implements View.OnClickListener {
    public final UserConsentActivity activity;

    public ConsentButtonListener(final UserConsentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        // The cast relies on onCreate having set presenter to a ConsentScreenWrapper; a view with
        // any other id is not forwarded.
        if (view.getId() == R.id.mwm_adskit_consent_validate) {
            ((ConsentScreenWrapper) activity.presenter).screenManager.onAcceptBtnClicked();
        } else if (view.getId() == R.id.mwm_adskit_consent_decline) {
            ((ConsentScreenWrapper) activity.presenter).screenManager.onDeclineBtnClicked();
        }
        // Runs for every click, so the screen closes even when neither button id matched.
        activity.finish();
    }
}
