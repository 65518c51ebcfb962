package melvovik

/**
 * Has no methods; instances are passed to listeners and concatenated into error messages.
 * Sealed: a heartbeat is either the foreground one or a custom kind.
 */
sealed interface Heartbeat {



    /*
    marker interface for heartbeats
     */
}
