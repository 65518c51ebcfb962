package com.ralvalor.sdk.billingkit.internal.transaction

import com.ralvalor.sdk.billingkit.api.product_id.ProductId

/**
 * Validates a purchase that has happened.
 * Expects a token, product id and quantity.
 * A purchase can be for one product, but may include many quantities of that product.
 */
internal interface TransactionValidator {
    fun validate(transactions: Collection<Transaction>): List<TransactionStatus>

    /**
     * Status of a validated transaction.
     *
     * @param productId Identifies which product was purchased.
     * @param token Purchase token of the transaction.
     * @param quantity Total amount of products included in current token.
     * @param isValidated True if validated
     */
    data class TransactionStatus(
        val productId: ProductId,
        val token: String,
        val quantity: Int,
        val isValidated: Boolean
    ) {
        companion object {
            /**
             * Creates a validated status with a fake token and a quantity of 1.
             *
             * @param productId Identifies which product was purchased.
             * @return Transaction status for that product
             */
            fun createFakeStatus(productId: ProductId): TransactionStatus {
                return TransactionStatus(
                    productId, "fake_token_" + System.currentTimeMillis(), 1, true
                )
            }
        }
    }
}
