package com.ralvalor.android.sdk.dynamic_screen.main

/**
 * What the SDK needs to know about the user to evaluate the filters of a screen. Listeners are
 * told when any of these values may have changed.
 */
interface UserQualifier {

    fun interface Listener {
        fun onChanged()
    }

    val isAccountRegistered: Boolean

    val isAccountValidated: Boolean

    val isPremium: Boolean

    fun containsSubscriptionEligibleToFreeTrial(skus: List<String>): Boolean

    fun addListener(listener: Listener)

    fun removeListener(listener: Listener)
}
