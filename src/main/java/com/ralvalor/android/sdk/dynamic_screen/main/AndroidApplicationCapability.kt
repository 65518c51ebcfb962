package com.ralvalor.android.sdk.dynamic_screen.main

import android.content.Context

/**
 * The version of the application side of the screens that the app supports.
 */
data class AndroidApplicationCapability(private val version: Int) : Capability() {

    override fun toCommonIdentifier(context: Context): String {
        return "android_application_v$version"
    }
}
