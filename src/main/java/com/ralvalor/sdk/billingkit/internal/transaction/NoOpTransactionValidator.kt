/*
 * Reports every transaction as unvalidated, keeping its product id, token and quantity in input
 * order; the proxy validator calls createUnvalidatedStatuses directly for types whose validation
 * is disabled.
 */
package com.ralvalor.sdk.billingkit.internal.transaction

internal class NoOpTransactionValidator : TransactionValidator {
    override fun validate(transactions: Collection<Transaction>): List<TransactionValidator.TransactionStatus> {
        return createUnvalidatedStatuses(transactions)
    }

    fun createUnvalidatedStatuses(transactions: Collection<Transaction>): List<TransactionValidator.TransactionStatus> {
        return transactions.map {
            TransactionValidator.TransactionStatus(
                it.productId,
                it.token,
                it.quantity,
                false
            )
        }
    }
}
