package callanix

import android.content.SharedPreferences

/**
 * The preferences the inventory is stored in.
 */
interface LedgerLocalStorage {
    val sharedPreferences: Lazy<SharedPreferences>
}
