package callanix

import com.ralvalor.sdk.ledger.LedgerInventory

/**
 * Gives the inventory held by the ledger backend. [InventoryFetcher] fetches it.
 */
interface InventoryProvider {
    fun fetchInventory(): LedgerInventory
}

typealias FeatureNetwork = InventoryProvider

/** A fetch gives a [FetchSuccess] or a [FetchError]. */
typealias FetchResult = LedgerInventoryHandle

typealias LedgerRawPurchase = com.ralvalor.sdk.ledger.LedgerManager.Purchase
