/*
 * Converts between the ledger device-type enum and lowercase string keys. The two companion
 * functions are inverses for all three enum values.
 */
package callanix

import android.content.SharedPreferences
import com.ralvalor.sdk.ledger.LedgerManager

class DeviceTypeMapper(override val sharedPreferences: Lazy<SharedPreferences>) : LedgerLocalStorage {


    companion object {
        fun deviceTypeToKey(deviceType: LedgerManager.DeviceType): String {
            return when (deviceType) {
                LedgerManager.DeviceType.ANDROID -> "android"
                LedgerManager.DeviceType.IOS -> "ios"
                LedgerManager.DeviceType.UNKNOWN -> "unknown"
            }
        }

        /**
         * Only the three exact lowercase keys are accepted. Any other string, including different
         * casing, throws IllegalStateException instead of falling back to UNKNOWN.
         */
        fun deviceTypeFromKey(key: String): LedgerManager.DeviceType {
            return when (key) {
                "android" -> LedgerManager.DeviceType.ANDROID
                "ios" -> LedgerManager.DeviceType.IOS
                "unknown" -> LedgerManager.DeviceType.UNKNOWN
                else -> throw IllegalStateException("Unknown key: $key")
            }
        }
    }

}
