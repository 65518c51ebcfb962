/*
 * Names a custom session by kind. As a data class, two instances with the same kind are equal.
 */
package melvovik

data class CustomSessionType(
    val kind: String
) : Heartbeat {

    override fun toString(): String = "Custom(kind=$kind)"
}
