/*
 * Implements ImageLoader on top of Glide. Each url load first becomes a GlideUrl with a User-Agent
 * header built from the app id and version name. The result then goes either to a DrawableTarget
 * tied to the activity's lifecycle, or into an ImageView with a CompletionRequestListener
 * reporting the outcome. Resource-id loads go straight into the view, and the drawable overload
 * does nothing.
 */
package fensaro

import android.app.Activity
import android.graphics.drawable.Drawable
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.bumptech.glide.request.target.Target
import com.ralvalor.android.sdk.dynamic_screen.main.ImageLoader
import com.ralvalor.sdk.basekit.BaseConfig

internal class GlideImageLoader(
        private val config: BaseConfig
) : ImageLoader {

    private fun BaseConfig.userAgent(): String {
        // For example, appId "demo" with version name "2.1" gives "android/demo/2.1".
        return "android/${this.appId}/${this.appVersionName}"
    }

    override val implementationName: String
        get() = "com.github.bumptech.glide"

    override val implementationVersion: String
        get() = "4.13.2"

    private fun String.toGlideUrl(): GlideUrl {
        return GlideUrl(this, LazyHeaders.Builder()
                .addHeader("User-Agent", config.userAgent())
                .build())
    }

    override fun load(
            activity: Activity,
            url: String,
            completion: ImageLoader.DrawableCompletion
    ) {

        val target = DrawableTarget(completion, url)

        // Glide.with(activity) ties the request to that activity's lifecycle.
        Glide.with(activity)
                .asDrawable()
                .load(url.toGlideUrl())
                .into(target)
    }

    override fun load(
            url: String,
            imageView: ImageView,
            completion: ImageLoader.Completion
    ) {
        val listener = CompletionRequestListener(completion)

        val imageViewLayoutParams = imageView.layoutParams
        // The view must already have layout params when load is called, because both dimensions
        // are read from them here.
        val isWrapContentWidth = imageViewLayoutParams.width == ViewGroup.LayoutParams.WRAP_CONTENT
        val isWrapContentHeight = imageViewLayoutParams.height == ViewGroup.LayoutParams.WRAP_CONTENT

        Glide.with(imageView)
                .load(url.toGlideUrl())
                .listener(listener)
                .let {
                    // If either dimension wraps its content, Glide loads the image at its source
                    // size instead of the view's measured size. For example, a wrap_content width
                    // with a fixed height still loads the full image.
                    if (isWrapContentWidth || isWrapContentHeight) {
                        it.override(Target.SIZE_ORIGINAL)
                    } else {
                        it
                    }
                }
                .into(imageView)
    }

    override fun load(resourceId: Int, imageView: ImageView) {
        Glide.with(imageView)
                .load(resourceId)
                .into(imageView)
    }

    override fun load(drawable: Drawable?, imageView: ImageView) {
        // Intentionally does nothing.
    }
}
