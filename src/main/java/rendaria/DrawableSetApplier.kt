/*
 * Loads each URL drawable of a DrawableSetAction through the image loader and sets it on the view
 * once it has loaded. Each load gets a fresh uuid and is reported to the asset performance tracker
 * together with the page container's uuid. It is reported as started, then as loaded or failed,
 * with the time elapsed since the start read from the clock. From the start until either callback,
 * ViewLoadTracker holds the view as loading.
 */
package rendaria

import android.app.Activity
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import com.ralvalor.android.sdk.dynamic_screen.action.DrawableSetAction
import com.ralvalor.android.sdk.dynamic_screen.main.ImageLoader
import com.ralvalor.android.sdk.dynamic_screen.main.ImageLoader.DataSource.OTHER
import com.ralvalor.android.sdk.dynamic_screen.main.ImageLoader.DrawableCompletion
import rendaria.DistantAssetPerformanceTrackingManager.LoaderInfo
import org.json.JSONObject

/**
 * Applies the drawables of a DrawableSetAction, loaded from their URLs: the src of an ImageView,
 * the background and the foreground of any view. Each load gets its own uuid and is tracked from
 * start to loaded or failed; the view keeps its drawable when a load fails.
 */
internal class DrawableSetApplier(
    private val distantAssetPerformanceTrackingManager: DistantAssetPerformanceTrackingManager,
    private val imageLoader: ImageLoader,
    private val pageContainerUuid: String,
    private val timeManager: Clock,
    private val uuidManager: KeyProvider
) {

    /**
     * Built once from the image loader's implementation name and version, and sent with every
     * tracking event of this applier.
     */
    private val loaderInfo = LoaderInfo(
        imageLoader.implementationName,
        imageLoader.implementationVersion
    )

    fun applyDrawableSetAction(view: View, action: DrawableSetAction) {
        // The view's context must be an Activity; any other context makes this cast throw
        // ClassCastException.
        val activity = view.context as Activity
        if (view is ImageView) {
            load(activity, view, action.src) { view.setImageDrawable(it) }
        }
        // The background and foreground are tried for every view, the src only for an ImageView;
        // each load has its own callback.
        load(activity, view, action.background) { view.background = it }
        load(activity, view, action.foreground) { view.foreground = it }
    }

    private fun load(activity: Activity, view: View, src: DrawableSetAction.Src?, apply: (Drawable) -> Unit) {
        // A null source, or one that is not a URL source, starts no load and no tracking.
        val url = (src as? DrawableSetAction.UrlSrc)?.url ?: return
        val uuid = uuidManager.key
        val startTime = timeManager.now()
        distantAssetPerformanceTrackingManager.trackAssetStarted(url, pageContainerUuid, uuid, loaderInfo)
        ViewLoadTracker.addViewLoading(view)
        imageLoader.load(activity, url, object : DrawableCompletion {
            override fun onLoadSucceeded(drawable: Drawable) {
                ViewLoadTracker.removeViewLoading(view)
                distantAssetPerformanceTrackingManager.trackAssetLoaded(
                    url, pageContainerUuid, uuid, timeManager.now() - startTime, OTHER, loaderInfo
                )
                apply(drawable)
            }

            override fun onLoadFailed(exception: Exception?) {
                ViewLoadTracker.removeViewLoading(view)
                val errorReason = JSONObject()
                // An exception without a message gives an empty error reason object.
                exception?.message?.let { errorReason.put("error_reason", it) }
                distantAssetPerformanceTrackingManager.trackAssetFailed(
                    url, pageContainerUuid, uuid, errorReason, timeManager.now() - startTime, loaderInfo
                )
            }
        })
    }
}
