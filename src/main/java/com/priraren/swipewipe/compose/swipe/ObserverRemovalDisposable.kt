/*
 * Effect cleanup that removes the held observer from the held lifecycle when Compose disposes the
 * effect, so no further events reach it.
 */
package com.priraren.swipewipe.compose.swipe

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver

private class ObserverRemovalDisposable(
    private val lifecycle: Lifecycle,
    private val observer: LifecycleEventObserver
) : DisposableEffectResult {
    override fun dispose() {
        lifecycle.removeObserver(observer)
    }
}
