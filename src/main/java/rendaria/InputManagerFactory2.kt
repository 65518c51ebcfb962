/*
 * Wraps DynamicScreen2's dialog manager in InputManagerImpl; the !! makes createInputManager throw
 * NullPointerException if it is still null.
 */
package rendaria

import com.ralvalor.android.sdk.dynamic_screen.input.InputManager
import com.ralvalor.android.sdk.dynamic_screen.input.InputManagerImpl

internal class InputManagerFactory2() {

    fun createInputManager(): InputManager {
        val dialogManager = DynamicScreen2.dialogManager!!
        return InputManagerImpl(dialogManager)
    }
}
