/*
 * Push-token attachment events, with started, failed and succeeded phases under the SDK branch.
 * Each concrete phase passes its operation id, user id and token up through SDK into the three
 * root properties, so a listener can read them from any phase. Phases of one attachment can be
 * linked by comparing operationId.
 */
package com.ralvalor.sdk.accountkit2.events

/**
 * Fired when the SDK attaches a push token to a user.
 *
 * @property mwmUserId: MWM user ID as a string.
 */
sealed class AttachPushTokenEvent(
    val operationId: String,
    val mwmUserId: String,
    val pushToken: String
) : AccountEvent() {

    // Operation messages
    sealed class SDK(
        operationId: String,
        pushToken: String,
        mwmUserId: String
    ) : AttachPushTokenEvent(operationId, mwmUserId, pushToken) {

        /**
         * Named arguments matter here because SDK declares pushToken before mwmUserId, unlike this
         * constructor and the root; passing them by position would silently swap the two strings.
         */
        class OperationStarted(
            sdkOperationId: String,
            mwmUserId: String,
            pushToken: String
        ) : SDK(
            operationId = sdkOperationId,
            pushToken = pushToken,
            mwmUserId = mwmUserId
        )

        /**
         * The failure phase is the only one with extra data: an error text that is not on the root
         * type.
         */
        class OperationFailed(
            sdkOperationId: String,
            mwmUserId: String,
            pushToken: String,
            val sdkMessageError: String
        ) : SDK(
            operationId = sdkOperationId,
            pushToken = pushToken,
            mwmUserId = mwmUserId
        )

        /**
         * Adds nothing to the inherited token and user id, so success is told apart by type alone.
         */
        class OperationSucceeded(
            sdkOperationId: String,
            mwmUserId: String,
            pushToken: String
        ) : SDK(
            operationId = sdkOperationId,
            pushToken = pushToken,
            mwmUserId = mwmUserId
        )
    }
}
