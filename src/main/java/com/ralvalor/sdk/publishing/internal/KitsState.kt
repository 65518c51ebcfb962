/*
 * Immutable snapshot of six initialization statuses, replaced with copy when one changes, and
 * complete only when every status reaches its final value.
 */
package com.ralvalor.sdk.publishing.internal

import com.ralvalor.sdk.accountkit2.AccountManager
import com.ralvalor.sdk.billingkit.BillingKit
import com.ralvalor.sdk.ledger.LedgerManager

/** Descriptive state of the initialization of the Kits. */
data class KitsState(
    val accountManagerStatus: AccountManager.Status,
    val billingKitInitializationStatus: BillingKit.InitializationApi.Status,
    val dynamicScreenFirstSynchroFinished: Boolean,
    val ledgerManagerInitializationStatus: LedgerManager.Initialization,
    val purchaseAutoSyncStatus: PurchaseAutoSyncStatus,
    val userStateAutoRefreshStatus: UserStateAutoRefreshStatus,
) {
    /**
     * All six conditions must hold: with everything ready but purchaseAutoSyncStatus still
     * SYNCING, this returns false. Billing readiness goes through isInitialized instead of an
     * equality check.
     */
    fun isFullyInitialized(): Boolean {
        return accountManagerStatus == AccountManager.Status.INITIALIZED
                && BillingKit.InitializationApi.Status.isInitialized(billingKitInitializationStatus)
                && dynamicScreenFirstSynchroFinished
                && ledgerManagerInitializationStatus == LedgerManager.Initialization.INITIALIZED
                && purchaseAutoSyncStatus == PurchaseAutoSyncStatus.SYNCED
                && userStateAutoRefreshStatus == UserStateAutoRefreshStatus.REFRESHED
    }
}
