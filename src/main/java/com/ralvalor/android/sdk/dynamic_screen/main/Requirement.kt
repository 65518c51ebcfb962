package com.ralvalor.android.sdk.dynamic_screen.main

/**
 * A requirement of the app on the screens of one placement, sent to the server in the manifest
 * under its common identifier.
 */
abstract class Requirement {

    abstract fun toCommonIdentifier(): String

    companion object {

        /**
         * The requirements the SDK adds to every placement the app declares.
         */
        val SDK_REQUIREMENTS: Set<Requirement> = emptySet()
    }
}
