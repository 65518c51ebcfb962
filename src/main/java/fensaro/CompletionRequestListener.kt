/*
 * Passes Glide's request callbacks on to an ImageLoader.Completion. A successful load reports the
 * mapped data source and the first-resource flag. A failed load reports one text built from the
 * exception's root causes. Both callbacks return false, so Glide still applies the result or the
 * error to the target itself.
 */
package fensaro

import android.graphics.drawable.Drawable
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.ralvalor.android.sdk.dynamic_screen.main.ImageLoader

class CompletionRequestListener(
        private val completion: ImageLoader.Completion
) : RequestListener<Drawable> {

    private fun notifySucceeded(
            resource: Drawable?,
            model: Any?,
            target: Target<Drawable>?,
            dataSource: DataSource,
            isFirstResource: Boolean
    ): Boolean {
        // The Glide DataSource is translated through the single shared mapper instance; the
        // resource, model and target arguments are not passed on.
        completion.onLoadSucceeded(DataSourceMapper.mapDataSource(DataSourceMapper.mapper, dataSource), isFirstResource)
        return false
    }

    override fun onLoadFailed(e: GlideException?, model: Any, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
        val errorString = StringBuilder()
        if (e != null) {
            // One line per root cause, holding that cause's own description.
            for (throwable in e.rootCauses) {
                errorString.append(throwable).append("\n")
            }
        } else {
            // A missing exception still yields a non-empty message, so the completion never
            // receives an empty failure text.
            errorString.append("GlideException is null")
        }
        completion.onLoadFailed(errorString.toString())
        // Returning false lets Glide go on with its usual failure handling, such as showing an
        // error drawable.
        return false
    }

    override fun onResourceReady(resource: Drawable?, model: Any, target: Target<Drawable>, dataSource: DataSource, isFirstResource: Boolean): Boolean {
        return notifySucceeded(resource, model, target, dataSource, isFirstResource)
    }
}
