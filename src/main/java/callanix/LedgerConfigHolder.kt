package callanix

import com.ralvalor.sdk.ledger.LedgerConfig

/**
 * [LedgerConfig] holder
 */
internal class LedgerConfigHolder(val ledgerConfig: LedgerConfig)
