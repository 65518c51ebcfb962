package com.ralvalor.sdk.billingkit.internal.transaction

/**
 * Parse from and to json [VerifiedTransactionRepository.VerifiedTransaction]
 */
internal interface VerifiedTransactionParser {
    /**
     * Convert from a Json that represents a verified transaction.
     *
     * @param json Json string that represents a verified transaction.
     * @return [VerifiedTransactionRepository.VerifiedTransaction]
     */
    fun fromJson(json: String): VerifiedTransactionRepository.VerifiedTransaction

    /**
     * Convert to Json string
     *
     * @param verifiedTransaction Transaction to serialize as json.
     * @return Json string representing received transaction.
     */
    fun toJson(verifiedTransaction: VerifiedTransactionRepository.VerifiedTransaction): String
}
