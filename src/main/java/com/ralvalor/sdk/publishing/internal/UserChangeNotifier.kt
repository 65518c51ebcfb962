/*
 * On any account user change, tells the app listeners of every registered notifier's owner that
 * the initialization status changed. It ignores the new snapshot's contents and holds each owner's
 * listener list lock while iterating.
 */
package com.ralvalor.sdk.publishing.internal

import com.ralvalor.sdk.accountkit2.User

internal class UserChangeNotifier(
    private val accountProvider: AccountProvider,
) : User.Listener {

    override fun onUserChanged(newValue: User.Snapshot) {
        accountProvider.userChangeListeners.forEach { notifier ->
            val initializationManager = notifier.owner
            synchronized(initializationManager.listeners) {
                initializationManager.listeners.forEach { listener ->
                    listener.onInitializationStatusChanged()
                }
            }
        }
    }
}
