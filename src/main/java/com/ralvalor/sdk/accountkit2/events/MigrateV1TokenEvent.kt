/*
 * V1 refresh-token migration events whose root holds only operationId. Each phase declares its own
 * payload, so a listener must narrow to the concrete class to read it: start and failure carry the
 * V1 token, while success carries the resulting user id and access token instead.
 */
package com.ralvalor.sdk.accountkit2.events

/**
 * Fired when the SDK migrates a V1 refresh token.
 */
sealed class MigrateV1TokenEvent(
    val operationId: String
) : AccountEvent() {

    // Operation messages
    sealed class SDK(
        operationId: String
    ) : MigrateV1TokenEvent(operationId) {

        /**
         * Carries the V1 refresh token being migrated; it is not on the root type.
         */
        class OperationStarted(
            sdkOperationId: String,
            val v1RefreshToken: String
        ) : SDK(
            operationId = sdkOperationId
        )

        /**
         * Repeats the V1 token next to the error text, so a failure can be reported without
         * keeping the started event.
         */
        class OperationFailed(
            sdkOperationId: String,
            val v1RefreshToken: String,
            val sdkMessageError: String
        ) : SDK(
            operationId = sdkOperationId
        )

        /**
         * Carries no V1 token; only the migration result is exposed.
         */
        class OperationSucceeded(
            sdkOperationId: String,
            val mwmUserId: String,
            val accessToken: String
        ) : SDK(
            operationId = sdkOperationId
        )
    }
}
