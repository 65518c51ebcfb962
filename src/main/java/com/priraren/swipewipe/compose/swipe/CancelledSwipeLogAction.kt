/*
 * Callback that writes a debug log line reporting a cancelled swipe.
 */
package com.priraren.swipewipe.compose.swipe

import android.util.Log

private object CancelledSwipeLogAction : () -> Unit {
    override fun invoke() {
        Log.d("Swipeable-Card", "Cancelled swipe")
    }
}
