/*
 * Holds the display pixel height and width plus a smallest-width resource string.
 */
package deviceinfo

internal data class ScreenInfo(
    val height: Int,
    val width: Int,
    val smallestWidth: String,
)
