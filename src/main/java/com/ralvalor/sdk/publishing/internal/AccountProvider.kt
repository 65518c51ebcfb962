/*
 * Builds the account manager from the shared base config and relays user changes and account
 * status to the rest of the SDK. UserChangeNotifier reads userChangeListeners on each user change,
 * so notifiers added to that list later still hear it.
 */
package com.ralvalor.sdk.publishing.internal

import com.ralvalor.sdk.accountkit2.AccountConfig
import com.ralvalor.sdk.accountkit2.AccountManager
import com.ralvalor.sdk.accountkit2.AccountModule

internal class AccountProvider(
    baseConfigManager: BaseConfigManager,
) {
    val userChangeListeners: MutableList<PremiumNotifier> = mutableListOf()
    val userChangeNotifier: UserChangeNotifier =
        UserChangeNotifier(
            accountProvider = this,
        )
    val accountManager =
        AccountModule(
            AccountConfig.Builder().build(
                baseConfigManager.createBaseConfig(),
                if (baseConfigManager.createBaseConfig().isDebug) {
                    AccountConfig.App.Environment.DEVELOPMENT
                } else {
                    AccountConfig.App.Environment.PRODUCTION
                },
            ),
            baseConfigManager.createBaseConfig().app,
        ).getAccountManager()

    fun mapAccountStatus(): AccountStatus {
        // The when has no else branch, so it covers exactly the two Status values listed.
        return when (accountManager.getStatus()) {
            AccountManager.Status.INITIALIZING -> AccountStatus.INITIALIZING
            AccountManager.Status.INITIALIZED -> AccountStatus.INITIALIZED
        }
    }
}
