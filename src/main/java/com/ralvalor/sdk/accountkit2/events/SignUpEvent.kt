/*
 * Sign-up events whose root holds only operationId, shared by the three SDK phases. Start has no
 * payload, failure adds an error text, and only success carries mwmUserId.
 */
package com.ralvalor.sdk.accountkit2.events

/**
 * Fired when the user signs up.
 */
sealed class SignUpEvent(
    val operationId: String
) : AccountEvent() {

    // Operation messages
    sealed class SDK(
        operationId: String
    ) : SignUpEvent(operationId) {

        class OperationStarted(
            sdkOperationId: String
        ) : SDK(
            operationId = sdkOperationId
        )

        class OperationFailed(
            sdkOperationId: String,
            val sdkMessageError: String
        ) : SDK(
            operationId = sdkOperationId
        )

        /**
         * Carries the new user id, which no other sign-up phase holds.
         */
        class OperationSucceeded(
            sdkOperationId: String,
            val mwmUserId: String
        ) : SDK(
            operationId = sdkOperationId
        )
    }
}
