/*
 * Builds one CustomerSupportHelper from the account manager, event logger and ledger manager
 * passed in, and exposes it as a read-only property that is set once during construction.
 */
package com.ralvalor.sdk.publishing.internal

import com.ralvalor.sdk.accountkit2.AccountManager
import com.ralvalor.sdk.appkits.helper.customer_support.CustomerSupportHelper
import com.ralvalor.sdk.eventkit.EventLogger
import com.ralvalor.sdk.ledger.LedgerManager

/** Provider of the Customer Support Helper of the Kits. */
class CustomerSupportProvider(
    accountManager: AccountManager,
    eventLogger: EventLogger,
    ledgerManager: LedgerManager
) {
    val customerSupport: CustomerSupportHelper
    init {
        customerSupport = CustomerSupportHelper(accountManager, eventLogger, ledgerManager)
    }
}
