/*
 * Events for signing in through a third-party provider, split into two sealed branches that share
 * the root operationId and thirdPartyType. The SDK branch covers the SDK's own operation: started,
 * failed and succeeded phases plus a conflict being raised and then resolved with a chosen
 * strategy. The AuthProvider branch covers the provider's step, with its own started, failed and
 * succeeded phases. Branch and phase are told apart only by type, so a listener matches on the
 * nested class, for example SDK.OperationStarted versus AuthProvider.OperationStarted. Only SDK
 * success exposes mwmUserId.
 */
package com.ralvalor.sdk.accountkit2.events

import com.ralvalor.sdk.accountkit2.AuthProvider.ThirdParty

/**
 * A [SignWithThirdPartyEvent] is triggered when the SDK interacts/resolves with a [ThirdParty].
 *
 * @property operationId: Identifier of the current sign operation
 * @property thirdPartyType: Type of [ThirdParty] that started the event.
 */
sealed class SignWithThirdPartyEvent(
    val operationId: String,
    val thirdPartyType: ThirdParty.Type
) : AccountEvent() {

    // Operation messages
    sealed class SDK(
        operationId: String,
        thirdPartyType: ThirdParty.Type
    ) : SignWithThirdPartyEvent(operationId, thirdPartyType) {
        /**
         * Carries no details of the conflict, only the shared operation id and provider type.
         */
        class OperationConflictRaised(
            operationId: String,
            thirdPartyType: ThirdParty.Type
        ) : SDK(
            operationId = operationId,
            thirdPartyType = thirdPartyType
        )

        /**
         * Carries the strategy picked for a raised conflict; it is matched to that conflict by the
         * shared operationId.
         */
        class OperationConflictResolved(
            operationId: String,
            thirdPartyType: ThirdParty.Type,
            val conflictResolutionStrategy: ResolutionStrategy
        ) : SDK(
            operationId = operationId,
            thirdPartyType = thirdPartyType
        ) {
            /**
             * The two outcomes a resolution can take.
             */
            enum class ResolutionStrategy { CONTINUE, ABORT }
        }

        /**
         * Unlike the other event files, subclasses here take operationId under that name rather
         * than sdkOperationId.
         */
        class OperationStarted(
            operationId: String,
            thirdPartyType: ThirdParty.Type
        ) : SDK(
            operationId = operationId,
            thirdPartyType = thirdPartyType
        )

        /**
         * Error text of the SDK-level operation, distinct from the provider failure in the
         * AuthProvider branch.
         */
        class OperationFailed(
            operationId: String,
            thirdPartyType: ThirdParty.Type,
            val sdkMessageError: String
        ) : SDK(
            operationId = operationId,
            thirdPartyType = thirdPartyType
        )

        /**
         * The only phase in this file that exposes the resulting user id.
         */
        class OperationSucceeded(
            operationId: String,
            thirdPartyType: ThirdParty.Type,
            val mwmUserId: String
        ) : SDK(
            operationId = operationId,
            thirdPartyType = thirdPartyType
        )
    }

    // AuthProvider messages
    sealed class AuthProvider(
        operationId: String,
        thirdPartyType: ThirdParty.Type

    ) : SignWithThirdPartyEvent(operationId, thirdPartyType) {

        /**
         * Same shape as SDK.OperationStarted; only the enclosing branch tells the two apart.
         */
        class OperationStarted(
            operationId: String,
            thirdPartyType: ThirdParty.Type
        ) : AuthProvider(
            operationId = operationId,
            thirdPartyType = thirdPartyType
        )

        /**
         * Provider-side failure with its own error text.
         */
        class OperationFailed(
            operationId: String,
            thirdPartyType: ThirdParty.Type,
            val sdkMessageError: String
        ) : AuthProvider(
            operationId = operationId,
            thirdPartyType = thirdPartyType
        )

        /**
         * Carries no user id, so the user id has to be read from SDK.OperationSucceeded.
         */
        class OperationSucceeded(
            operationId: String,
            thirdPartyType: ThirdParty.Type
        ) : AuthProvider(
            operationId = operationId,
            thirdPartyType = thirdPartyType
        )
    }
}
