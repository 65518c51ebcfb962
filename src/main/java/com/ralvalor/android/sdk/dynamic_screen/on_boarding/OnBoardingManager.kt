package com.ralvalor.android.sdk.dynamic_screen.on_boarding

/**
 * Keeps whether the onboarding has been completed, across starts. Listeners are told when it
 * becomes complete.
 */
interface OnBoardingManager {

    fun interface Listener {
        fun onChanged()
    }

    val isOnBoardingComplete: Boolean

    fun markOnBoardingComplete()

    fun addListener(listener: Listener)

    fun removeListener(listener: Listener)
}
