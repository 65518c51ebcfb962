package com.ralvalor.android.sdk.dynamic_screen.main

/**
 * Called by the SDK each time a screen asks for a rewarded ad. The completion tells whether the
 * reward was granted.
 */
interface AdsRewardDelegate {

    interface Completion {

        fun succeeded()

        fun failed()
    }

    fun handleAdsReward(completion: Completion)
}
