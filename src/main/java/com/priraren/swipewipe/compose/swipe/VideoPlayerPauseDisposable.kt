/*
 * Effect cleanup that only pauses the held ExoPlayer when Compose disposes the effect, without
 * stopping or releasing it.
 */
package com.priraren.swipewipe.compose.swipe

import androidx.compose.runtime.DisposableEffectResult
import androidx.media3.exoplayer.ExoPlayer

private class VideoPlayerPauseDisposable(private val exoPlayer: ExoPlayer) : DisposableEffectResult {
    override fun dispose() {
        exoPlayer.pause()
    }
}
