/*
 * Access-token refresh events with started, failed and succeeded phases. Every phase carries the
 * operation id, user id and refresh token through SDK into the root properties, so these can be
 * read without narrowing. Failure adds an error text, and success adds the new access token.
 */
package com.ralvalor.sdk.accountkit2.events

/**
 * Root order is operationId, mwmUserId, refreshToken; SDK maps its own differently ordered
 * parameters onto it by position in its super call.
 */
sealed class RefreshAccessTokenEvent(
    val operationId: String,
    val mwmUserId: String,
    val refreshToken: String
) : AccountEvent() {

    // Operation messages
    sealed class SDK(
        operationId: String,
        refreshToken: String,
        mwmUserId: String
    ) : RefreshAccessTokenEvent(operationId, mwmUserId, refreshToken) {

        /**
         * Named arguments keep refreshToken and mwmUserId from being swapped, since SDK lists
         * refreshToken second.
         */
        class OperationStarted(
            sdkOperationId: String,
            mwmUserId: String,
            refreshToken: String
        ) : SDK(
            operationId = sdkOperationId,
            refreshToken = refreshToken,
            mwmUserId = mwmUserId
        )

        class OperationFailed(
            sdkOperationId: String,
            mwmUserId: String,
            refreshToken: String,
            val sdkMessageError: String
        ) : SDK(
            operationId = sdkOperationId,
            refreshToken = refreshToken,
            mwmUserId = mwmUserId
        )

        /**
         * The new access token is only on this class, next to the refresh token that produced it.
         */
        class OperationSucceeded(
            sdkOperationId: String,
            mwmUserId: String,
            refreshToken: String,
            val accessToken: String
        ) : SDK(
            operationId = sdkOperationId,
            refreshToken = refreshToken,
            mwmUserId = mwmUserId
        )
    }
}
