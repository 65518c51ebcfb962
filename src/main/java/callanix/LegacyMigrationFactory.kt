package callanix

import android.content.Context
import android.content.SharedPreferences
import com.ralvalor.sdk.ledger.LedgerConfig

/** Creates the [LegacyFeatureMigration].
 * The [SharedPreferences] of the V1 kit are only opened lazily. */
class LegacyMigrationFactory(
    private val ledgerConfig: LedgerConfig,
) {

    companion object {
        private fun getAccountKitPreferences(factory: LegacyMigrationFactory): SharedPreferences {
            // Shared preferences file used by the V1 kit.
            val libName = "account-kit"
            // Gives "account-kit_storage". It must match the file name the V1 kit wrote, or no V1
            // data is found.
            val preferencesName = "${libName}_storage"
            val app = factory.ledgerConfig.baseConfig.app
            val preferences = app.getSharedPreferences(preferencesName, Context.MODE_PRIVATE)
            return preferences
        }
    }

    fun createMigration(): LegacyFeatureMigration {
        // The file is opened only when readV1Features first reads it. NONE mode does no locking,
        // so the first access is not guarded across threads.
        return LegacyFeatureMigration(
            accountKitV1SharedPreferences = lazy(LazyThreadSafetyMode.NONE) { getAccountKitPreferences(this) },
            appKit = ledgerConfig.baseConfig.appId,
            ledgerLogger = ledgerConfig.ledgerLogger,
        )
    }
}
