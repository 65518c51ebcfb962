/*
 * Models inventory refresh events as ledger events: started, failed with an error message, or
 * succeeded. All of them share an operation id for matching. Failed and succeeded also carry the
 * milliseconds elapsed since the start.
 */
package com.ralvalor.sdk.ledger.events

sealed class RefreshInventoryEvent(
    val sdkOperationId: String
) : LedgerEvent {

    sealed class SDK(
        sdkOperationId: String
    ) : RefreshInventoryEvent(sdkOperationId) {

        class OperationStarted(
            sdkOperationId: String
        ) : SDK(sdkOperationId)

        class OperationFailed(
            sdkOperationId: String,
            val elapsedMsSinceStarted: Long,
            val sdkErrorMessage: String
        ) : SDK(sdkOperationId)

        class OperationSucceeded(
            sdkOperationId: String,
            val elapsedMsSinceStarted: Long
        ) : SDK(sdkOperationId)
    }
}
