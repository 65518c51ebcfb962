package com.ralvalor.sdk.publishing.internal

/** Where the automatic synchronization of the store purchases with the ledger stands. */
enum class PurchaseAutoSyncStatus {
    IDLE,
    SYNCING,
    SYNCED,
}
