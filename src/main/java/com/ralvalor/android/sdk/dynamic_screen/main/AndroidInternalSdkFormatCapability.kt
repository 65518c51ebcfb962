package com.ralvalor.android.sdk.dynamic_screen.main

import android.content.Context

/**
 * A format of remote layout that this SDK can inflate: one of SdkFormatNames, already in its
 * common form.
 */
data class AndroidInternalSdkFormatCapability(private val format: String) : Capability() {

    override fun toCommonIdentifier(context: Context): String {
        return format
    }
}
