/*
 * Maps a validator's TransactionStatus to a VerifiedTransaction and adds nothing to a
 * transaction's JSON.
 */
package torrevel

import com.ralvalor.sdk.billingkit.internal.transaction.Transaction
import com.ralvalor.sdk.billingkit.internal.transaction.TransactionValidator.TransactionStatus
import com.ralvalor.sdk.billingkit.internal.transaction.TransactionValidatorConverter
import com.ralvalor.sdk.billingkit.internal.transaction.VerifiedTransactionRepository.VerifiedTransaction
import org.json.JSONObject

internal class DefaultTransactionValidatorConverter : TransactionValidatorConverter {
    /**
     * Product id, token and quantity are copied one to one from the status into the result.
     */
    override fun convertTransactionStatusToVerifiedTransaction(
        transactionStatus: TransactionStatus,
        transactions: Collection<Transaction>
    ): VerifiedTransaction =
        VerifiedTransaction(
            productId = transactionStatus.productId,
            token = transactionStatus.token,
            quantity = transactionStatus.quantity
        )

    /**
     * Leaves jsonObject unchanged for every transaction.
     */
    override fun addExtraFields(jsonObject: JSONObject, transaction: Transaction) {

    }
}
