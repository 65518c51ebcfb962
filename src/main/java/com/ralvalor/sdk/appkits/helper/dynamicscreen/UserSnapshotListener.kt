/*
 * Forwards every user snapshot change to UserQualifierImpl, which then notifies its listeners on
 * the main handler.
 */
package com.ralvalor.sdk.appkits.helper.dynamicscreen

import com.ralvalor.sdk.accountkit2.User

internal class UserSnapshotListener(private val qualifier: UserQualifierImpl) : User.Listener {

    override fun onUserChanged(newValue: User.Snapshot) {
        qualifier.notifyListeners()
    }

}
