package com.ralvalor.android.sdk.dynamic_screen.main

import android.app.Activity
import android.graphics.drawable.Drawable
import android.widget.ImageView

/**
 * The interface used to define the image loader of the SDK.
 */
interface ImageLoader {

    /**
     * Nominal loading callbacks.
     */
    interface Completion {

        /**
         * Called on load successfully.
         *
         * @param dataSource    The image source.
         * @param isFirstResource On load succeeded.
         */
        fun onLoadSucceeded(dataSource: DataSource, isFirstResource: Boolean)

        /**
         * Called on load failed.
         *
         * @param errorMessage The error message.
         */
        fun onLoadFailed(errorMessage: String?)
    }

    /**
     * Drawable loading callbacks.
     */
    interface DrawableCompletion {

        /**
         * Called on load successfully.
         *
         * @param drawable The image has been successfully loaded.
         */
        fun onLoadSucceeded(drawable: Drawable)

        /**
         * Called on load failed.
         *
         * @param exception The exception thrown during the load.
         */
        fun onLoadFailed(exception: Exception?)
    }

    /**
     * Source of images.
     */
    enum class DataSource {
        /**
         * Passed to Completion.onLoadSucceeded to say where the image came from. The first five
         * names match Glide's DataSource values, so a Glide-backed loader can map them directly.
         */
        LOCAL,
        /**
         * Fetched over the network rather than from any cache.
         */
        REMOTE,
        /**
         * Disk-cached original data, before any decoding or transformation.
         */
        DATA_DISK_CACHE,
        /**
         * Disk-cached decoded or transformed result, ready to display without reprocessing.
         */
        RESOURCE_DISK_CACHE,
        MEMORY_CACHE,
        /**
         * Catch-all for loaders whose origin fits none of the values above.
         */
        OTHER
    }

    /**
     * Implementation name accessor.
     *
     * @return The name of the implementation.
     */
    val implementationName: String

    /**
     * Implementation version accessor.
     *
     * @return The version of the implementation.
     */
    val implementationVersion: String

    /**
     * Loads an image by resource id from the disk.
     *
     * @param resourceId the local resource id.
     * @param imageView  the image view to set.
     */
    fun load(resourceId: Int, imageView: ImageView)

    /**
     * Load the drawable into an image view.
     *
     * @param drawable  the drawable to set.
     * @param imageView the image view to set.
     */
    fun load(drawable: Drawable?, imageView: ImageView)

    /**
     * Loads an image from an url into an image view - optional.
     *
     * @param url  the image URL.
     * @param imageView the image view to set.
     * @param completion callback for loading states.
     */
    fun load(url: String, imageView: ImageView, completion: Completion)

    /**
     * Loads the image from an url as a [android.graphics.drawable.Drawable] - optional.
     *
     * @param activity A context in order to handle the lifecycle of the requests (Glide for example).
     * @param url The image URL to download.
     * @param completion The callback for the result.
     */
    fun load(activity: Activity, url: String, completion: DrawableCompletion)
}
