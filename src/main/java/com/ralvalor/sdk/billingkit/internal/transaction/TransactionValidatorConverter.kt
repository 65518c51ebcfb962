package com.ralvalor.sdk.billingkit.internal.transaction

import org.json.JSONException
import org.json.JSONObject

/**
 * Adds store specific fields to validation requests and converts transaction statuses
 * to [VerifiedTransactionRepository.VerifiedTransaction].
 */
internal interface TransactionValidatorConverter {
    /**
     * Adds more fields to a json object
     *
     * @param jsonObject Json object created for a transaction.
     * @param transaction Transaction that contains extra data that needs to be converted to
     *                    json.
     */
    @Throws(JSONException::class)
    fun addExtraFields(jsonObject: JSONObject, transaction: Transaction)

    /**
     * Converts a status to a [VerifiedTransactionRepository.VerifiedTransaction].
     *
     * @param transactionStatus Status containing transaction data
     * @param transactions Transactions sent for validation.
     * @return VerifiedTransaction that can be stored on a persistence layer.
     */
    fun convertTransactionStatusToVerifiedTransaction(
        transactionStatus: TransactionValidator.TransactionStatus,
        transactions: Collection<Transaction>
    ): VerifiedTransactionRepository.VerifiedTransaction
}
