/*
 * Applies an ImageSetAction to a view by filling up to four slots (background, foreground,
 * ImageView image and video placeholder) from a colour, a drawable or a url. A url goes through
 * the ImageLoader asynchronously. Each load gets a fresh uuid and start time and is reported as
 * started. The background, foreground and image loads are also marked as loading in
 * ViewLoadTracker. Later a completion object clears that mark, reports loaded or failed with the
 * elapsed time, and may set the drawable. applyImageSetAction is the only public entry point, and
 * it stops early for edit-mode views and for unresolved template urls.
 */
package rendaria

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.util.Log
import android.view.View
import android.widget.ImageView
import com.ralvalor.android.sdk.dynamic_screen.action.ImageSetAction
import com.ralvalor.android.sdk.dynamic_screen.action.ImageSetAction.ColorSrc
import com.ralvalor.android.sdk.dynamic_screen.action.ImageSetAction.DrawableSrc
import com.ralvalor.android.sdk.dynamic_screen.action.ImageSetAction.UrlSrc
import com.ralvalor.android.sdk.dynamic_screen.main.DebugParams
import com.ralvalor.android.sdk.dynamic_screen.main.ImageLoader
import com.ralvalor.android.sdk.dynamic_screen.main.ImageLoader.Completion
import com.ralvalor.android.sdk.dynamic_screen.main.ImageLoader.DataSource
import com.ralvalor.android.sdk.dynamic_screen.main.ImageLoader.DataSource.OTHER
import com.ralvalor.android.sdk.dynamic_screen.main.ImageLoader.DrawableCompletion
import com.ralvalor.android.sdk.dynamic_screen.view.DynamicScreenVideoReaderView
import rendaria.DistantAssetPerformanceTrackingManager.LoaderInfo
import org.json.JSONException
import org.json.JSONObject

internal class ImageSetApplier(
    private val tracker: DistantAssetPerformanceTrackingManager,
    private val imageLoader: ImageLoader,
    private val pageContainerUuid: String,
    private val timeManager: Clock,
    private val uuidManager: KeyProvider
) {

    /**
     * Name and version are read from the loader once, at construction, and sent with every event
     * this applier reports.
     */
    private val loaderInfo = LoaderInfo(
        imageLoader.implementationName,
        imageLoader.implementationVersion
    )

    /**
     * Whatever a() returns is applied as the background and whatever b() returns as the
     * foreground. A null slot is skipped, and a Src subtype not handled here throws
     * IllegalStateException.
     */
    private fun applyBackgroundAndForeground(view: View, imageSetAction: ImageSetAction) {
        imageSetAction.a()?.let { background ->
            when (background) {
                is UrlSrc -> {
                    val urlSrc = background.a()
                    val startTime = timeManager.now()
                    val uuid = uuidManager.key
                    tracker.trackAssetStarted(urlSrc, pageContainerUuid, uuid, loaderInfo)
                    // The view is marked as loading before load is called. If the loader calls
                    // back at once, the completion's removal then still follows the add.
                    ViewLoadTracker.addViewLoading(view)
                    imageLoader.load(view.context as Activity, urlSrc, DrawableBackgroundCompletion(view, this, urlSrc, uuid, startTime))
                }

                is ColorSrc -> view.setBackgroundColor(background.a())

                is DrawableSrc -> view.background = background.a()

                else -> throw IllegalStateException("Src type not supported: ${background::class.java.canonicalName}")
            }
        }

        imageSetAction.b()?.let { imageFrameUi ->
            when (imageFrameUi) {
                is UrlSrc -> {
                    val url = imageFrameUi.a()
                    val uuid = uuidManager.key
                    val startTime = timeManager.now()
                    tracker.trackAssetStarted(url, pageContainerUuid, uuid, loaderInfo)
                    // Foreground loads use their own add and remove pair, so a foreground load and
                    // a background load on the same view are tracked apart.
                    ViewLoadTracker.addViewLoadingForeground(view)
                    imageLoader.load(view.context as Activity, url, DrawableForegroundCompletion(view, this, url, uuid, startTime))
                }

                is ColorSrc -> view.foreground = ColorDrawable(imageFrameUi.a())

                is DrawableSrc -> view.foreground = imageFrameUi.a()

                else -> throw IllegalStateException("Src type not supported: ${imageFrameUi::class.java.canonicalName}")
            }
        }
    }

    fun applyImageSetAction(view: View, imageSetAction: ImageSetAction) {
        // Views drawn in the layout editor are left untouched, before any cast to Activity or any
        // loader call.
        if (view.isInEditMode) {
            return
        }
        // An unresolved url is accepted only in HIGHLIGHT_VIEWS template mode, where the whole
        // action is skipped and no slot is applied. In any other mode, error() throws
        // IllegalStateException.
        if (hasTemplateSrc(imageSetAction)) {
            return if (DynamicScreen2.storageProvider.getDebugParams().templateMode == DebugParams.TemplateMode.HIGHLIGHT_VIEWS) {
                // template views are left untouched in highlight mode
            } else {
                error("Template layout detected in a non template debug mode")
            }
        }
        // A view whose context is not an Activity fails this cast with ClassCastException, and the
        // same cast is repeated for each drawable load.
        val activity = view.context as Activity
        check(!activity.isDestroyed) { "Activity should not be destroyed or may crash on ImageLoader clients like Glide v4" }

        // Background and foreground apply to every view type. The image slot is used only for an
        // ImageView and the placeholder only for a DynamicScreenVideoReaderView. Other views
        // ignore both.
        applyBackgroundAndForeground(view, imageSetAction)
        if (view is ImageView) {
            applyImageSrc(view, imageSetAction)
        } else if (view is DynamicScreenVideoReaderView) {
            applyPlaceholder(view, imageSetAction)
        }
    }

    /**
     * Completion for a foreground url load. It holds the uuid and start time taken when the load
     * began, so the reported duration covers the whole load. For example, a start at 1000 and a
     * callback at 1350 report 350 ms.
     */
    private class DrawableForegroundCompletion(
        private val view: View,
        private val imageApplier: ImageSetApplier,
        private val url: String,
        private val uuid: String,
        private val startTime: Long
    ) : DrawableCompletion {
        override fun onLoadFailed(e: Exception?) {
            // The loading mark is cleared first on both outcomes, so the view stops counting as
            // loading however the load ends.
            ViewLoadTracker.removeViewLoadingForeground(view)
            val errorReason = JSONObject()
            // With a null exception or a null message, errorReason stays an empty JSON object and
            // is still reported.
            e?.message?.let { message ->
                try {
                    errorReason.put("error_reason", message)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
            imageApplier.tracker.trackAssetFailed(
                url,
                imageApplier.pageContainerUuid,
                uuid,
                errorReason,
                imageApplier.timeManager.now() - startTime,
                imageApplier.loaderInfo
            )
        }

        override fun onLoadSucceeded(drawable: Drawable) {
            ViewLoadTracker.removeViewLoadingForeground(view)
            // onLoadSucceeded receives only the drawable, so OTHER is reported as the data source.
            imageApplier.tracker.trackAssetLoaded(
                url,
                imageApplier.pageContainerUuid,
                uuid,
                imageApplier.timeManager.now() - startTime,
                OTHER,
                imageApplier.loaderInfo
            )
            view.foreground = drawable
        }
    }

    /**
     * Follows the same flow as the foreground completion, but clears the plain loading mark and
     * sets View.background on success.
     */
    private class DrawableBackgroundCompletion(
        private val view: View,
        private val imageApplier: ImageSetApplier,
        private val url: String,
        private val uuid: String,
        private val startTime: Long
    ) : DrawableCompletion {
        override fun onLoadFailed(e: Exception?) {
            ViewLoadTracker.removeViewLoading(view)
            val errorReason = JSONObject()
            e?.message?.let { message ->
                try {
                    errorReason.put("error_reason", message)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
            imageApplier.tracker.trackAssetFailed(
                url,
                imageApplier.pageContainerUuid,
                uuid,
                errorReason,
                imageApplier.timeManager.now() - startTime,
                imageApplier.loaderInfo
            )
        }

        override fun onLoadSucceeded(drawable: Drawable) {
            ViewLoadTracker.removeViewLoading(view)
            imageApplier.tracker.trackAssetLoaded(
                url,
                imageApplier.pageContainerUuid,
                uuid,
                imageApplier.timeManager.now() - startTime,
                OTHER,
                imageApplier.loaderInfo
            )
            view.background = drawable
        }
    }

    /**
     * Completion for the view-bound load overload. It clears the loading mark and reports the
     * outcome, but sets no drawable on the ImageView itself.
     */
    private class ImageViewCompletion(
        private val view: ImageView,
        private val applier: ImageSetApplier,
        private val url: String,
        private val uuid: String,
        private val startTime: Long
    ) : Completion {

        override fun onLoadFailed(reason: String?) {
            ViewLoadTracker.removeViewLoading(view)
            val errorReason = JSONObject()
            try {
                // Unlike the drawable completions, the reason is put even when null.
                // JSONObject.put with a null value removes the key, so errorReason is then
                // reported empty.
                errorReason.put("error_reason", reason)
            } catch (e: JSONException) {
                Log.e("DynamicScreen", "onLoadFailed", e)
            }
            applier.tracker.trackAssetFailed(
                url,
                applier.pageContainerUuid,
                uuid,
                errorReason,
                applier.timeManager.now() - startTime,
                applier.loaderInfo
            )
        }

        override fun onLoadSucceeded(
            dataSource: DataSource,
            fromCache: Boolean
        ) {
            ViewLoadTracker.removeViewLoading(view)
            // The dataSource given by the loader is passed through, where the drawable paths
            // always report OTHER.
            applier.tracker.trackAssetLoaded(
                url,
                applier.pageContainerUuid,
                uuid,
                applier.timeManager.now() - startTime,
                dataSource,
                applier.loaderInfo
            )
        }
    }

    /**
     * Applies the slot returned by c() to the ImageView. A url uses the overload that takes the
     * ImageView rather than an Activity.
     */
    private fun applyImageSrc(view: ImageView, imageSetAction: ImageSetAction) {
        imageSetAction.c()?.let { image ->
            when (image) {
                is UrlSrc -> {
                    val url = image.a()
                    val uuid = uuidManager.key
                    val startTime = timeManager.now()
                    tracker.trackAssetStarted(url, pageContainerUuid, uuid, loaderInfo)
                    ViewLoadTracker.addViewLoading(view)
                    imageLoader.load(url, view, ImageViewCompletion(view, this, url, uuid, startTime))
                }

                is ColorSrc -> view.setImageDrawable(ColorDrawable(image.a()))

                is DrawableSrc -> view.setImageDrawable(image.a())

                else -> throw IllegalStateException("Src type not supported: ${image::class.java.canonicalName}")
            }
        }
    }

    /**
     * Applies the slot returned by d() as the video placeholder. Its inline completion reports to
     * the tracker but, unlike the other slots, never marks the view in ViewLoadTracker.
     */
    private fun applyPlaceholder(
        view: DynamicScreenVideoReaderView,
        imageSetAction: ImageSetAction
    ) {
        imageSetAction.d()?.let { placeholder ->
            when (placeholder) {
                is UrlSrc -> {
                    val urlSrc = placeholder.a()
                    val uuid = uuidManager.key
                    val startTime = timeManager.now()
                    tracker.trackAssetStarted(urlSrc, pageContainerUuid, uuid, loaderInfo)
                    // The anonymous completion captures urlSrc, uuid and startTime from this call,
                    // so concurrent placeholder loads report separately.
                    imageLoader.load(view.context as Activity, urlSrc, object : DrawableCompletion {
                        override fun onLoadFailed(e: Exception?) {
                            val errorReason = JSONObject()
                            e?.message?.let { message ->
                                try {
                                    errorReason.put("error_reason", message)
                                } catch (e1: JSONException) {
                                    e1.printStackTrace()
                                }
                            }
                            tracker.trackAssetFailed(
                                urlSrc,
                                pageContainerUuid,
                                uuid,
                                errorReason,
                                timeManager.now() - startTime,
                                loaderInfo
                            )
                        }

                        override fun onLoadSucceeded(drawable: Drawable) {
                            tracker.trackAssetLoaded(
                                urlSrc,
                                pageContainerUuid,
                                uuid,
                                timeManager.now() - startTime,
                                OTHER,
                                loaderInfo
                            )
                            view.setSourcePlaceHolder(drawable)
                        }
                    })
                }

                is ColorSrc -> view.setSourcePlaceHolder(ColorDrawable(placeholder.a()))

                is DrawableSrc -> view.setSourcePlaceHolder(placeholder.a())

                else -> throw IllegalStateException("Src type not supported: ${placeholder::class.java.canonicalName}")
            }
        }
    }

    // A url starting with "{{" is an unresolved template placeholder.
    @Suppress("ComplexCondition")
    private fun hasTemplateSrc(imageSetAction: ImageSetAction): Boolean {
        // All four slots are checked, and one url starting with "{{" is enough to mark the whole
        // action as a template. For example, a resolved background with an unresolved image still
        // returns true.
        if (imageSetAction.a() is UrlSrc && (imageSetAction.a() as UrlSrc).a().startsWith("{{")) {
            return true
        }
        if (imageSetAction.b() is UrlSrc && (imageSetAction.b() as UrlSrc).a().startsWith("{{")) {
            return true
        }
        if (imageSetAction.d() is UrlSrc && (imageSetAction.d() as UrlSrc).a().startsWith("{{")) {
            return true
        }
        return if (imageSetAction.c() is UrlSrc && (imageSetAction.c() as UrlSrc).a().startsWith("{{")) {
            true
        } else false
    }
}
