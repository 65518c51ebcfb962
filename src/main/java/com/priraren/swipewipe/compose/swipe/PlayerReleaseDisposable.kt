/*
 * Effect cleanup that stops the held ExoPlayer and then releases it when Compose disposes the
 * effect.
 */
package com.priraren.swipewipe.compose.swipe

import androidx.compose.runtime.DisposableEffectResult
import androidx.media3.exoplayer.ExoPlayer

private class PlayerReleaseDisposable(private val exoPlayer: ExoPlayer) : DisposableEffectResult {
    override fun dispose() {
        exoPlayer.stop()
        exoPlayer.release()
    }
}
