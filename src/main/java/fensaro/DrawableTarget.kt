/*
 * Receives a Glide drawable load that is not tied to any view and hands the outcome to an
 * ImageLoader.DrawableCompletion. On success the completion gets the drawable; on failure it gets
 * an exception naming the requested url.
 */
package fensaro

import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.ralvalor.android.sdk.dynamic_screen.main.ImageLoader

class DrawableTarget(
        private val completion: ImageLoader.DrawableCompletion,
        private val url: String
) : CustomTarget<Drawable>() {

    override fun onLoadCleared(placeholder: Drawable?) {}

    override fun onLoadFailed(errorDrawable: Drawable?) {
        super.onLoadFailed(errorDrawable)
        completion.onLoadFailed(Exception("Failed to load url: $url"))
    }

    override fun onResourceReady(drawable: Drawable, transition: Transition<in Drawable>?) {
        completion.onLoadSucceeded(drawable)
    }
}
