/*
 * Holds the current DebugParams in memory and notifies each registered listener, with no
 * duplicates, after every replacement.
 */
package rendaria

import com.ralvalor.android.sdk.dynamic_screen.main.DebugParams

internal class DebugParamsStore(
    debugParams: DebugParams
) : DynamicScreenDebugController {

    private val listeners = mutableListOf<DynamicScreenDebugController.ChangeListener>()

    private var debugParams: DebugParams = debugParams

    override fun getDebugParams(): DebugParams = debugParams

    override fun setDebugParams(debugParams: DebugParams) {
        this.debugParams = debugParams
        // Listeners run after the field is updated, so a call to getDebugParams inside onChanged
        // already sees the new value.
        listeners.forEach { it.onChanged() }
    }

    override fun addChangeListener(listener: DynamicScreenDebugController.ChangeListener) {
        if (listener in listeners) return
        listeners += listener
    }

    override fun removeChangeListener(listener: DynamicScreenDebugController.ChangeListener) {
        listeners -= listener
    }

    /**
     * A non-null delay overrides the given time, so a delay of 500 turns 60000 into 500, while a
     * null delay keeps 60000.
     */
    override fun adjustTime(timeValue: Long) =
        debugParams.delayMsBetweenTwoSynchronizationTrigger ?: timeValue
}
