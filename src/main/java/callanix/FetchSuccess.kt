/*
 * The success form of a LedgerInventoryHandle, wrapping the obtained inventory.
 */
package callanix

import com.ralvalor.sdk.ledger.LedgerInventory

class FetchSuccess(
    val inventory: LedgerInventory,
) : LedgerInventoryHandle
