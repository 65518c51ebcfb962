package callanix

import com.ralvalor.sdk.ledger.LedgerFeature

/**
 * Reads the features kept by the V1 kit, null when there are none.
 */
interface LegacyFeatureReader {
    fun readV1Features(): List<LedgerFeature>?
}
