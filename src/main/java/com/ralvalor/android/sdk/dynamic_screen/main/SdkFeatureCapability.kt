package com.ralvalor.android.sdk.dynamic_screen.main

import android.content.Context

/**
 * A feature of this SDK that screens may use, such as "inject_text_action".
 */
data class SdkFeatureCapability(private val featureName: String) : Capability() {

    override fun toCommonIdentifier(context: Context): String {
        return "sdk_feature_$featureName"
    }
}
