/*
 * Splits a batch by product type. Transactions whose type is listed as disabled get unvalidated
 * statuses from the no-op validator, and the rest go to the proxied validator in a single call.
 * The two result lists are then concatenated, so the output does not keep input order.
 */
package com.ralvalor.sdk.billingkit.internal.transaction

import dallalia.ProductType

/**
 * Proxy that skips validation for the product types where it is disabled
 * and hands the other transactions to the proxied validator.
 */
internal class ProxyTransactionValidator(
    private val proxiedValidator: TransactionValidator,
    private val noOpValidator: NoOpTransactionValidator,
    private val transactionValidationDisabled: List<ProductType>
) : TransactionValidator {
    override fun validate(transactions: Collection<Transaction>): List<TransactionValidator.TransactionStatus> {
        // An empty batch returns at once, so the proxied validator never sees it.
        if (transactions.isEmpty()) {
            return emptyList()
        }
        val disableSubscriptionValidation = transactionValidationDisabled.contains(ProductType.SUBSCRIPTION)
        val disableProductValidation = transactionValidationDisabled.contains(ProductType.MANAGED_PRODUCT)

        val toIgnoreTransactions = mutableListOf<Transaction>()
        val toProxyTransactions = mutableListOf<Transaction>()

        for (transaction in transactions) {
            // && binds tighter than ||. Only SUBSCRIPTION and MANAGED_PRODUCT are checked, and a
            // transaction with subscription false counts as a managed product. For example, with
            // disabled [SUBSCRIPTION] a subscription is ignored and a product is proxied.
            val disableTransactions = disableSubscriptionValidation && transaction.subscription ||
                disableProductValidation && !transaction.subscription
            if (disableTransactions) {
                // Validation is disabled for this type: the transaction is reported as not validated
                toIgnoreTransactions.add(transaction)
            } else {
                toProxyTransactions.add(transaction)
            }
        }

        val transactionStatuses = mutableListOf<TransactionValidator.TransactionStatus>()
        // Unvalidated statuses come first, then the proxied results, and each helper is skipped
        // when its list is empty.
        if (toIgnoreTransactions.isNotEmpty()) {
            transactionStatuses.addAll(noOpValidator.createUnvalidatedStatuses(toIgnoreTransactions))
        }
        if (toProxyTransactions.isNotEmpty()) {
            transactionStatuses.addAll(proxiedValidator.validate(toProxyTransactions))
        }
        return transactionStatuses
    }
}
