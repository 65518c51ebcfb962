package callanix

import android.content.SharedPreferences
import android.util.Log
import com.ralvalor.sdk.ledger.LedgerFeature
import com.ralvalor.sdk.ledger.LedgerLogger
import com.ralvalor.sdk.ledger.LedgerManager
import org.json.JSONException
import org.json.JSONObject

/** Reads the features stored by the V1 kit in order to migrate them. */
class LegacyFeatureMigration(
    private val accountKitV1SharedPreferences: Lazy<SharedPreferences>,
    private val appKit: String,
    private val ledgerLogger: LedgerLogger,
) : LegacyFeatureReader {

    /** Returns null if no V1 features are stored.
     * Entries that are not valid JSON are skipped. */
    override fun readV1Features(): List<LedgerFeature>? {
        val key = "features"
        // A missing "features" set gives null. A set whose entries all fail to parse gives an
        // empty list.
        return accountKitV1SharedPreferences.value.getStringSet(key, null)?.mapNotNull { jsonValue ->
            val featureId = try {
                // Only "feature_id" is read from the JSON. appId and device type come from this
                // app, not from the stored entry.
                JSONObject(jsonValue).getString("feature_id")
            } catch (jsonException: JSONException) {
                Log.e(
                    "LedgerMigrationV1",
                    "JSON of V1 feature not formated like it should",
                    jsonException,
                )
                ledgerLogger.logE(
                    "JSON of V1 feature not formated like it should", jsonException,
                )
                // A bad entry is logged to both Logcat and the ledger logger, then dropped, and
                // the remaining entries are still read.
                return@mapNotNull null
            }
            LedgerFeature(
                appKey = appKit,
                deviceType = LedgerManager.DeviceType.ANDROID,
                featureId = featureId,
            )
        }?.toList()
    }
}
