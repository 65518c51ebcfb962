/*
 * Expresses a screen orientation requirement and maps each orientation to its own string
 * identifier, which it builds with an orientation prefix.
 */
package com.ralvalor.android.sdk.dynamic_screen.main

data class OrientationRequirement(private val orientation: Orientation) : Requirement() {

    override fun toCommonIdentifier(): String {
        val orientationString = when (orientation) {
            Orientation.PORTRAIT -> "portrait"
            Orientation.LANDSCAPE -> "landscape"
        }
        // PORTRAIT, for example, yields "orientation_portrait".
        return "orientation_" + orientationString
    }

    enum class Orientation {
        PORTRAIT,
        LANDSCAPE
    }
}
