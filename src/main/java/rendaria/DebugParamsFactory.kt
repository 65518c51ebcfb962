/*
 * Wraps the parameters from DebugParams.create() in a new DebugParamsStore, and the companion
 * method can also be called statically from Java.
 */
package rendaria

import com.ralvalor.android.sdk.dynamic_screen.main.DebugParams

class DebugParamsFactory {

    companion object DebugParamsCompanion {

        @JvmStatic
        public fun createDefaultDebugParams(): DebugParams {
            return DebugParams.create()
        }

    }

    fun createDebugParamsStore(): DynamicScreenDebugController {
        return DebugParamsStore(
            debugParams = createDefaultDebugParams()
        )
    }

}
