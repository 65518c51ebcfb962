/*
 * Builds the inventory storage around the app's private shared preferences file, which is opened
 * lazily.
 */
package callanix

import android.content.Context
import android.content.SharedPreferences
import com.ralvalor.sdk.ledger.LedgerConfig

/**
 * Create the storage that will persist the inventory
 */
internal class InventoryStorageFactory(
    @JvmField val ledgerConfig: LedgerConfig
) {

    fun createInventoryStorage(): DeviceTypeMapper {
        // The lazy value uses no locking; the file is opened on first access of value, not here.
        return DeviceTypeMapper(lazy(LazyThreadSafetyMode.NONE) { getInventoryPreferences() })
    }

    private fun getInventoryPreferences(): SharedPreferences {
        return ledgerConfig.baseConfig.app.getSharedPreferences(
            "mwm_ledger_sdk_inventory",
            Context.MODE_PRIVATE
        )
    }
}
