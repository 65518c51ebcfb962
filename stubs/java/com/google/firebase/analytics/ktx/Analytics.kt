// Stand-in for Firebase Analytics' Kotlin API (com.google.firebase:firebase-analytics(-ktx)), which the
// registry here does not serve: Firebase.analytics, ParametersBuilder(param, bundle) and logEvent, the
// members MwmReport calls. Events are kept in memory (no analytics service is reached).
package com.google.firebase.analytics.ktx

import android.os.Bundle
import com.google.firebase.Firebase

class FirebaseAnalytics internal constructor() {
    val loggedEvents = mutableListOf<Pair<String, Bundle>>()

    fun logEvent(name: String, params: Bundle?) {
        loggedEvents += name to (params ?: Bundle())
    }
}

private val instance = FirebaseAnalytics()

val Firebase.analytics: FirebaseAnalytics get() = instance

class ParametersBuilder {
    val bundle = Bundle()

    fun param(key: String, value: String) = bundle.putString(key, value)
}
