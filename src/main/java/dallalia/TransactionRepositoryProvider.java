/*
 * Supplies the verified transaction repository to code that needs it.
 */
package dallalia;

import com.ralvalor.sdk.billingkit.internal.transaction.VerifiedTransactionRepository;

public interface TransactionRepositoryProvider {
    VerifiedTransactionRepository getRepository();
}
