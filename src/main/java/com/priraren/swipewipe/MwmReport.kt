/*
 * Sends one named event to both Firebase Analytics and the Mwm SDK, with the same params given to
 * each.
 */
package com.priraren.swipewipe

import com.google.firebase.analytics.ktx.ParametersBuilder
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.Firebase
import com.google.gson.Gson
import com.ralvalor.sdk.publishing.Mwm

class MwmReport {
    companion object {
        public fun logEvent(name: String, params: Map<String, Any>? = null) {
            val firebase = Firebase.analytics
            var bundle = ParametersBuilder().apply {
                params?.forEach {
                    // Every value is turned into a string with toString, so numbers and booleans
                    // reach Firebase as strings.
                    this.param(it.key, it.value.toString())
                }
            }.bundle
            firebase.logEvent(name, bundle)
            // Null params are sent to Mwm as an empty JSON object.
            val jsonString = Gson().toJson(params ?: emptyMap<String, Any>())
            Mwm.sendEvent(name, jsonString)
        }
    }
}
