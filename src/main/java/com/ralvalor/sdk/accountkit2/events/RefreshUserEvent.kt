/*
 * User refresh events in three phases, each carrying the operation id and user id up through SDK
 * to the root. Only the failure phase adds data, an error text. Here the SDK and root parameter
 * orders match.
 */
package com.ralvalor.sdk.accountkit2.events

sealed class RefreshUserEvent(
    val operationId: String,
    val mwmUserId: String
) : AccountEvent() {

    // Operation messages
    sealed class SDK(
        operationId: String,
        mwmUserId: String
    ) : RefreshUserEvent(operationId, mwmUserId) {

        /**
         * Carries just the inherited operation and user ids.
         */
        class OperationStarted(
            sdkOperationId: String,
            mwmUserId: String
        ) : SDK(
            operationId = sdkOperationId,
            mwmUserId = mwmUserId
        )

        /**
         * Adds the error text to the inherited ids.
         */
        class OperationFailed(
            sdkOperationId: String,
            mwmUserId: String,
            val sdkMessageError: String
        ) : SDK(
            operationId = sdkOperationId,
            mwmUserId = mwmUserId
        )

        /**
         * Carries no payload beyond the ids; its type alone marks success.
         */
        class OperationSucceeded(
            sdkOperationId: String,
            mwmUserId: String
        ) : SDK(
            operationId = sdkOperationId,
            mwmUserId = mwmUserId
        )
    }
}
