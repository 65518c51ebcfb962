package com.ralvalor.sdk.adskit.google_ump_consent.internal

import com.google.android.ump.FormError

/**
 * Represents the status when the loading finished with an error.
 *
 */
internal data class LoadFailedState(val error: String) : ConsentState {

    /**
     * Creates state from form error instance.
     *
     * @param errorForm To be used for retrieving the error message.
     */
    constructor(errorForm: FormError) : this("code: ${errorForm.errorCode} message: ${errorForm.message}")

    /**
     * Label differs from the class name: string forms of this state read "LoadedFailed".
     */
    override fun toString(): String {
        return "LoadedFailed(error=$error)"
    }
}
