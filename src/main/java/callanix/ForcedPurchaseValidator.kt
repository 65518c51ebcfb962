/*
 * Ignores the given purchases and returns the inventory preset in the held ledger config, which
 * must be non-null whenever this is called.
 */
package callanix

import com.ralvalor.sdk.ledger.LedgerInventory
import com.ralvalor.sdk.ledger.LedgerManager.Purchase

/**
 * Force the return of a pre-determined inventory
 */
internal class ForcedPurchaseValidator(
    private val config: LedgerConfigHolder
) : LedgerInventoryFactory {

    override fun createInventory(purchases: List<Purchase>): LedgerInventory {
        return config.ledgerConfig.forcedInventory!!
    }
}
