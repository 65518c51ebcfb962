/*
 * Unregisters the stored observer from the owner's lifecycle once the enclosing DisposableEffect
 * is disposed.
 */
package com.priraren.swipewipe.compose.review

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

internal class ReviewScreenDisposable(
    private val lifecycleOwner: LifecycleOwner,
    private val observer: LifecycleEventObserver,
) : DisposableEffectResult {
    /**
     * Must remove this exact instance, otherwise it keeps receiving lifecycle events.
     */
    override fun dispose() { lifecycleOwner.lifecycle.removeObserver(observer) }
}
