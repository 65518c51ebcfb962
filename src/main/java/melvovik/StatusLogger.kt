/*
 * Backs the emitter's status property and starts it at DEAD. After each assignment it writes the
 * old and new state, tagged with the emitter's session type, to the emitter's logger.
 */
package melvovik

import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

class StatusLogger(
    private val emitter: AndroidHeartbeatEmitter
) : ObservableProperty<EmitterState>(EmitterState.DEAD) {

    /**
     * Runs after the new value is stored, so the log shows transitions that have already happened.
     */
    override fun afterChange(property: KProperty<*>, oldValue: EmitterState, newValue: EmitterState) {
        with(emitter) {
            logger.logDebug(
                "sessions-kit", "HeartbeatEmitterAndroid#$sessionType | status changed from $oldValue to $newValue"
            )
        }
    }

}
