package melvovik

/**
 * The heartbeat sent while the app has a resumed activity.
 */
object ForegroundSessionType : Heartbeat {

    override fun toString(): String = "Foreground"
}
