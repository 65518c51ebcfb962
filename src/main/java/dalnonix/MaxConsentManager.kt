/*
 * Drives the AppLovin consent flow and broadcasts its progress to registered listeners as
 * UserConsentEvent codes. loadConsentRequirement requires an initialized AppLovin SDK and decides
 * whether a dialog must be shown, preloading the dialog when it must. tryToShow then displays the
 * dialog and, once it closes, reports whether consent was granted. Listeners are kept in a plain
 * list in registration order, and each event is delivered to every listener synchronously on the
 * calling thread.
 */
package dalnonix

import android.app.Activity
import android.content.Context

import com.applovin.sdk.AppLovinPrivacySettings
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkConfiguration.ConsentDialogState
import com.ralvalor.sdk.adskit.consent.ConsentManager
import com.ralvalor.sdk.adskit.consent.UserConsentEvent
import com.ralvalor.sdk.adskit.consent.UserConsentListener

internal class MaxConsentManager constructor(
    private val context: Context
) : ConsentManager {

    /**
     * Duplicates are rejected on add, so each listener receives an event at most once per post.
     */
    private val userConsentListeners: MutableList<UserConsentListener> = mutableListOf()

    override fun addUserConsentListener(userConsentListener: UserConsentListener) {
        if (!userConsentListeners.contains(userConsentListener)) {
            userConsentListeners.add(userConsentListener)
        }
    }

    override fun removeUserConsentListener(userConsentListener: UserConsentListener) {
        userConsentListeners.remove(userConsentListener)
    }

    private fun notifyListeners(event: UserConsentEvent) {
        userConsentListeners.forEach { it.onUserConsentEventReceived(event) }
    }

    private fun postConsentEvent(eventType: Int) {
        notifyListeners(
            UserConsentEvent(
                eventType
            )
        )
    }

    override fun loadConsentRequirement(
        onLoadFinished: (Boolean) -> Unit
    ) {
        val sdk: AppLovinSdk = AppLovinSdk.getInstance(context)
        // error() throws IllegalStateException, so calling this before SDK initialization fails
        // instead of reading an unready configuration.
        if (!sdk.isInitialized) {
            error("Check failed.")
        }
        // The callback receives true when the state is APPLIES or UNKNOWN and no consent value has
        // been stored. In that case the consent dialog is preloaded and no event is posted. Every
        // other branch posts an event and reports false.
        when (sdk.configuration.consentDialogState) {
            ConsentDialogState.DOES_NOT_APPLY -> {
                postConsentEvent(eventType = 5)
                onLoadFinished.invoke(false)
            }
            ConsentDialogState.APPLIES, ConsentDialogState.UNKNOWN -> {
                if (AppLovinPrivacySettings.hasUserConsent(context)) {
                    postConsentEvent(eventType = 4)
                    onLoadFinished.invoke(false)
                } else if (AppLovinPrivacySettings.isUserConsentSet(context)) {
                    postConsentEvent(eventType = 5)
                    onLoadFinished.invoke(false)
                } else {
                    sdk.userService.preloadConsentDialog();
                    onLoadFinished.invoke(true)
                }
            }
        }
    }

    override fun tryToShow(
        hostActivity: Activity,
        onShown: (Boolean) -> Unit,
        onNotShown: () -> Unit
    ) {
        val service = AppLovinSdk.getInstance(context).userService
        // Event code 1 is posted before the dialog appears; code 2 or 3 follows when it closes.
        postConsentEvent(1)
        service.showConsentDialog(hostActivity) {
            // onNotShown is never invoked here; onShown always receives the consent value read
            // after the dialog closes.
            checkConsentAndInvoke({ onShown(it) })
        }
    }

    private fun checkConsentAndInvoke(
        function: (Boolean) -> Unit
    ) {
        // Granted consent posts code 2 and refused consent posts code 3, and then the same boolean
        // is handed to the caller.
        val hasUserConsent = AppLovinPrivacySettings.hasUserConsent(context)
        if (hasUserConsent) {
            postConsentEvent(eventType = 2)
        } else {
            postConsentEvent(eventType = 3)
        }
        function(hasUserConsent)
    }
}
