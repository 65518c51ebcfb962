/*
 * Sign-in events whose root holds only operationId, shared by the three SDK phases. The phases
 * differ in payload: start has none, failure has an error text, and only success carries
 * mwmUserId.
 */
package com.ralvalor.sdk.accountkit2.events

/**
 * Fired when the user signs in.
 */
sealed class SignInEvent(
    val operationId: String
) : AccountEvent() {

    // Operation messages
    sealed class SDK(
        operationId: String
    ) : SignInEvent(operationId) {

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
         * Carries the signed-in user id, which no other sign-in phase holds.
         */
        class OperationSucceeded(
            sdkOperationId: String,
            val mwmUserId: String
        ) : SDK(
            operationId = sdkOperationId
        )
    }
}
