package com.ralvalor.android.sdk.dynamic_screen.main

import android.content.pm.ActivityInfo

/**
 * The different orientations handled.
 * Warning: not all values are supported in all the scenario.
 */
enum class ForceOrientation(val id: String) {

    /**
     * NONE has no Android flag. Reading androidOrientationFlag on it throws.
     */
    NONE("none"),

    PORTRAIT("portrait"),

    LANDSCAPE("landscape");

    /**
     * Warning: not supported for [NONE], portrait, landscape and reverse types are handled
     */
    val androidOrientationFlag: Int
        get() = when (this) {
            // The sensor variants let the device flip between the normal and reverse forms of the
            // same orientation.
            PORTRAIT -> ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
            LANDSCAPE -> ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
            else -> throw IllegalStateException("Unsupported ForceOrientation value : $this")
        }

    companion object {

        /**
         * Returns null when no id matches. The comparison is case-sensitive, so "Portrait" gives
         * null.
         */
        @JvmStatic
        fun getForceOrientationFromId(id: String) = values().find { it.id == id }
    }
}
