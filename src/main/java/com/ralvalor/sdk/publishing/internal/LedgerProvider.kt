/*
 * Builds the ledger manager with an account token provider, and answers whether the user's ledger
 * inventory unlocks any feature listed in the bundle config.
 */
package com.ralvalor.sdk.publishing.internal

import com.ralvalor.sdk.accountkit2.AccountManager
import com.ralvalor.sdk.appkits.helper.ledger.LedgerAccountTokenProviderImpl
import com.ralvalor.sdk.basekit.BaseConfig
import com.ralvalor.sdk.ledger.LedgerConfig
import com.ralvalor.sdk.ledger.LedgerManager
import com.ralvalor.sdk.ledger.LedgerModule

internal class LedgerProvider(
    baseConfig: BaseConfig,
    accountManager: AccountManager,
    private val bundleManager: BundleManager,
) {
    @JvmField val listeners: MutableList<PublishingHandle> = mutableListOf()

    val ledgerManager: LedgerManager = LedgerModule(
        LedgerConfig.Builder()
            .build(
                baseConfig,
                LedgerAccountTokenProviderImpl(accountManager),
            ),
    ).createLedgerManager()

    fun hasPremiumFeature(): Boolean {
        val ledgerInventory = ledgerManager.inventory
        // Returns false when the inventory or its feature list is null or empty. For example,
        // features with ids a and b checked against an unlock list holding b gives true.
        return ledgerInventory
            ?.features
            ?.any { it.featureId in bundleManager.bundleConfig.value.accountFeaturesUnlock }
            ?: return false
    }
}
