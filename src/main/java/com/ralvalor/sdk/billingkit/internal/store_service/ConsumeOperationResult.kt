package com.ralvalor.sdk.billingkit.internal.store_service

/**
 * Outcome of a consume request. Error carries the store's message.
 */
internal sealed interface ConsumeOperationResult {
    data object Success : ConsumeOperationResult

    data class Error(
        val message: String
    ) : ConsumeOperationResult
}
