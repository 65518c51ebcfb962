package melvovik

/**
 * The states of a heartbeat emitter.
 */
enum class EmitterState {
    DEAD,
    ALIVE,
    ALIVE_BUT_DYING,
}
