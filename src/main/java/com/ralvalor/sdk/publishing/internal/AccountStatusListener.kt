package com.ralvalor.sdk.publishing.internal

import com.ralvalor.sdk.accountkit2.AccountManager

/** This listener listens for status changes of the AccountManager. */
class AccountStatusListener(private val coordinator: CoreKitsInitializer) :
    AccountManager.StatusListener {
    /**
     * The new status is ignored; refreshState re-reads it from the AccountManager.
     */
    override fun onStatusChanged(newStatus: AccountManager.Status) = coordinator.refreshState()
}
