package com.ralvalor.sdk.adskit.google_ump_consent.internal

import java.util.concurrent.CountDownLatch

/**
 * Represents the status when the loading process is in progress.
 *
 */
internal data class LoadingState(val countDownLatch: CountDownLatch) : ConsentState {

    /**
     * Latch is counted down once by setState when leaving this state.
     */
    override fun toString(): String {
        return "Loading(countDownLatch=$countDownLatch)"
    }
}
