package com.ralvalor.sdk.adskit.google_ump_consent.internal

import com.google.android.ump.ConsentForm

/**
 * Represents the status whe the loading finished OK and the result is ready to be consumed.
 *
 */
internal data class LoadedState(val consentForm: ConsentForm) : ConsentState {

    /**
     * Custom label used wherever this state is converted to a string.
     */
    override fun toString(): String {
        return "LoadedSuccess(consentForm=$consentForm)"
    }
}
