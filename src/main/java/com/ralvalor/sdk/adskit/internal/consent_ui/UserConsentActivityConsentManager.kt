/*
 * Base consent manager that shows consent on UserConsentActivity. tryToShow reads the subclass's
 * screen message, registers a ConsentRequest holding this manager and onShown with the screen
 * manager, sends event type 1 to listeners and then starts the activity. The screen manager comes
 * from UserConsentScreenModule, which the constructor initializes first. Subclasses supply the
 * message text and saveConsent.
 */
package com.ralvalor.sdk.adskit.internal.consent_ui

import android.app.Activity
import com.ralvalor.sdk.adskit.consent.ConsentManager
import com.ralvalor.sdk.adskit.consent.UserConsentEvent
import com.ralvalor.sdk.adskit.consent.UserConsentListener
import prirodor.ConsentRequest

/**
 * Consent Manager used to handle User Consent.
 */
internal abstract class UserConsentActivityConsentManager : ConsentManager {

    val listeners = mutableListOf<UserConsentListener>()

    val userScreenConsentManager: UserConsentScreenManager

    init {
        // The module must be initialized before provideConsentManager reads from it on the next
        // line.
        UserConsentScreenModule.init()
        userScreenConsentManager = UserConsentScreenModule.provideConsentManager()
    }

    abstract fun getUserConsentScreenMessage(): String

    abstract fun saveConsent(consentObtained: Boolean)

    final override fun addUserConsentListener(userConsentListener: UserConsentListener) {
        // Duplicates are skipped, so a listener added twice still gets each event once and one
        // remove drops it.
        if (!listeners.contains(userConsentListener)) {
            listeners.add(userConsentListener)
        }
    }

    final override fun removeUserConsentListener(userConsentListener: UserConsentListener) {
        listeners.remove(userConsentListener)
    }

    fun notifyListener(eventType: Int) {
        notifyListener(UserConsentEvent(eventType))
    }

    private fun notifyListener(userConsentEvent: UserConsentEvent) {
        // Listeners are called in the order they were added, on the thread that calls
        // notifyListener.
        listeners.forEach { it.onUserConsentEventReceived(userConsentEvent) }
    }

    final override fun tryToShow(
        hostActivity: Activity,
        onShown: (Boolean) -> Unit,
        onNotShown: () -> Unit
    ) {
        val userConsentScreenMessage = getUserConsentScreenMessage()
        // The request is registered before the activity starts, so it is already in place when the
        // screen launches.
        userScreenConsentManager.addListener(
            ConsentRequest(this, onShown)
        )
        // Listeners get event type 1 before the consent activity is launched.
        notifyListener(1)
        UserConsentActivity.startActivity(hostActivity, userConsentScreenMessage)
    }

}
