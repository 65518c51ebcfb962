/*
 * Zero-argument callback that forwards a fixed title and media item to a shared click handler.
 */
package com.priraren.swipewipe.compose.review

import com.priraren.swipewipe.data.model.MediaModel

internal class ReviewScreenItemClick(
        private val onItemClicked: (String, MediaModel) -> Unit,
        private val title: String,
        private val model: MediaModel
    ) : () -> Unit {
        override fun invoke() {
            // Arguments are captured at construction, not at click time.
            onItemClicked(title, model)
        }
    }
