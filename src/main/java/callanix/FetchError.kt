/*
 * The failure form of a LedgerInventoryHandle, carrying only an error message.
 */
package callanix

class FetchError(
    val errorMessage: String,
) : LedgerInventoryHandle
