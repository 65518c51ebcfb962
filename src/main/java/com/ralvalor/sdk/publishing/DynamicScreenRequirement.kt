package com.ralvalor.sdk.publishing

import com.ralvalor.android.sdk.dynamic_screen.main.Requirement

/**
 * Some dynamic screens will have requirement to be shown, for example some of them can be shown only in portrait mode.
 * Where some others only in landscape mode. This class will set the requirements to each dynamic screen.
 */
public sealed class DynamicScreenRequirement {

    /**
     * The orientation stays private; only the internal conversion exposes it.
     */
    public class OrientationRequirement(private val orientation: OrientationRequirement.Orientation) : DynamicScreenRequirement() {

        public enum class Orientation {
            PORTRAIT, LANDSCAPE;
            /**
             * One-to-one mapping onto the dynamic-screen enum, so that type never appears in the
             * public API. The when is exhaustive, so a new value fails to compile until it is
             * mapped.
             */
            internal fun convertInternal() : com.ralvalor.android.sdk.dynamic_screen.main.OrientationRequirement.Orientation {
                return when (this) {
                    PORTRAIT -> com.ralvalor.android.sdk.dynamic_screen.main.OrientationRequirement.Orientation.PORTRAIT
                    LANDSCAPE -> com.ralvalor.android.sdk.dynamic_screen.main.OrientationRequirement.Orientation.LANDSCAPE
                }
            }
        }

        internal fun convert() : com.ralvalor.android.sdk.dynamic_screen.main.OrientationRequirement {
            return com.ralvalor.android.sdk.dynamic_screen.main.OrientationRequirement(orientation.convertInternal())
        }
    }

    /**
     * Internally convert to [Requirement]
     */
    internal fun convertToDynamicScreen() : Requirement {
        // Sealed, so this when needs no else; adding a subclass fails to compile until a branch is
        // added here.
        return when (this) {
            is OrientationRequirement -> this.convert()
        }
    }
}
