/*
 * Item click handler that ignores the title and media item it receives.
 */
package com.priraren.swipewipe.compose.review

import com.priraren.swipewipe.data.model.MediaModel

internal object ReviewScreenNoOpItemClick : (String, MediaModel) -> Unit {
    override fun invoke(p1: String, p2: MediaModel) { }
}
