/*
 * Builds an upper-cased device label from the Build manufacturer and model; for example, "Maker"
 * and "M1" give "MAKER - M1".
 */
package dallalia

import android.os.Build
import java.util.Locale

object DeviceInfo {
    @JvmStatic
    val deviceName: String
        get() {
            val manufacturer = Build.MANUFACTURER
            val model = Build.MODEL

            // The check is case-sensitive; a model "Maker M1" yields "MAKER M1" without repeating
            // the manufacturer.
            return if (model.startsWith(manufacturer)) {
                model.uppercase(Locale.getDefault())
            } else {
                "$manufacturer - $model".uppercase(Locale.getDefault())
            }
        }
}
