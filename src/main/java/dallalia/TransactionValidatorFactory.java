/*
 * Builds a transaction validator around a given verified transaction repository, so the repository
 * is fixed at creation.
 */
package dallalia;

import com.ralvalor.sdk.billingkit.internal.transaction.TransactionValidator;
import com.ralvalor.sdk.billingkit.internal.transaction.VerifiedTransactionRepository;

public interface TransactionValidatorFactory {
    TransactionValidator create(VerifiedTransactionRepository repository);
}
