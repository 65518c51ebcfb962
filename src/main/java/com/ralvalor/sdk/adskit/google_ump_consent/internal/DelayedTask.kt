package com.ralvalor.sdk.adskit.google_ump_consent.internal

import android.os.Handler
import androidx.core.os.HandlerCompat

/**
 * Run a function after a specified delay amount on the main thread.
 */
class DelayedTask constructor(id: String, delayMillis: Long, block: () -> Unit, mainHandler: Handler) {

    val taskId = id

    val handler = mainHandler

    /**
     * Start the task automatically when created with [delayMillis] and call [block] afterward.
     */
    init {
        // taskId is the token, so posts made here can be removed together with
        // Handler.removeCallbacksAndMessages(taskId).
        HandlerCompat.postDelayed(
            handler,
            FunctionRunnable(block),
            taskId,
            delayMillis
        )
    }
}
