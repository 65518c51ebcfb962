// Stand-in for Firebase Analytics' Kotlin API (com.google.firebase:firebase-analytics(-ktx)), which the
// registry here does not serve: Firebase.analytics, ParametersBuilder(param, bundle), logEvent and setUserId,
// the members MwmReport and SwipeApp call. Events are kept in memory (no analytics service is reached).
package com.google.firebase.analytics.ktx

import android.os.Bundle
import com.google.firebase.Firebase

class FirebaseAnalytics internal constructor() {
    val loggedEvents = mutableListOf<Pair<String, Bundle>>()
    var userId: String? = null
        private set

    fun setUserId(id: String?) {
        userId = id
    }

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
