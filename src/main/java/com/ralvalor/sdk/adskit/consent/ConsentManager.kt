/*
 * Declares the consent contract: trying to show a consent form from a host activity, loading
 * whether consent is required, and adding or removing user consent listeners.
 */
package com.ralvalor.sdk.adskit.consent

import android.app.Activity

interface ConsentManager {
    fun tryToShow(
        hostActivity: Activity,
        onShown: (Boolean) -> Unit,
        onNotShown: () -> Unit
    )

    fun loadConsentRequirement(
        onLoadFinished: (Boolean) -> Unit,
    )

    fun addUserConsentListener(userConsentListener: UserConsentListener)
    fun removeUserConsentListener(userConsentListener: UserConsentListener)
}
