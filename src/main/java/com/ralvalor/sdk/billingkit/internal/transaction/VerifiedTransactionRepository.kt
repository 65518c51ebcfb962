/*
 * Storage contract for verified transactions: the server validator adds validated ones, removes
 * rejected ones and reads the list as its fallback.
 */
package com.ralvalor.sdk.billingkit.internal.transaction

import com.ralvalor.sdk.billingkit.api.product_id.ProductId
import java.util.Objects

/**
 * Represents a repository for the verified transactions storage.
 * Allows you to list, add and remove stored transactions.
 */
internal interface VerifiedTransactionRepository {
    val verifiedTransactions: List<VerifiedTransaction>

    fun addVerifiedTransaction(verifiedTransaction: VerifiedTransaction)

    fun removeVerifiedTransaction(verifiedTransaction: VerifiedTransaction)

    fun clear()

    /**
     * Stored record of a verified purchase; its quantity feeds the validated statuses that the
     * server validator returns on failure.
     */
    class VerifiedTransaction(val productId: ProductId, val token: String, val quantity: Int) {

        // Equality uses product id and token only, so entries that differ only in quantity are
        // equal.
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other == null || javaClass != other.javaClass) return false
            val that = other as VerifiedTransaction
            return productId == that.productId &&
                token == that.token
        }

        override fun hashCode(): Int {
            return Objects.hash(productId, token)
        }
    }
}
