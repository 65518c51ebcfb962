/*
 * Loads vector drawables described by XML text fetched from a URL, and hands them to a completion
 * or draws them into an ImageView. Each load first checks an in-memory map from URL to XML text.
 * On a hit the text is parsed straight away. On a miss an XmlDownloader posts the fetch through
 * workerThreadPost and posts the result back through mainThreadPost. The completion handlers store
 * successful text in the map before drawing, so later loads of the same URL skip the network.
 * Loading from a resource ID or an existing Drawable is not supported and throws.
 */
package rendaria

import android.app.Activity
import android.app.Application
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.ralvalor.android.sdk.dynamic_screen.main.ImageLoader
import com.ralvalor.sdk.basekit.BaseConfig

class VectorDrawableImageLoader(
    private val baseConfig: BaseConfig,
    private val mainThreadPost: ThreadExecutor,
    private val networkManager: RemoteDataSource,
    workerThreadManager: AttributeHandlerProvider
) : ImageLoader {

    private val app: Application = baseConfig.app
    private val xmlDrawableLoader: DrawableLoader = DrawableInflaterFactory(app).createDrawableInflater()
    private val workerThreadPost: MainThreadRunner = workerThreadManager.getHandlerGroup(HANDLER_GROUP)
    /**
     * Holds raw XML text rather than parsed drawables, so every cache hit parses the text again.
     * Entries are added only on success, so a URL that failed is fetched again on the next load.
     */
    private val xmlCache: HashMap<String, String> = HashMap()



    override fun load(activity: Activity, url: String, completion: ImageLoader.DrawableCompletion) {
        if (xmlCache.containsKey(url)) {
            completion.onLoadSucceeded(xmlDrawableLoader.loadDrawable(xmlCache.getValue(url), null))
        } else {
            // Two loads of the same URL that start before the first download finishes each start
            // their own download, and the later result overwrites the cached text.
            XmlDownloader(baseConfig, mainThreadPost, networkManager, url, workerThreadPost).fetch { result ->
                onCompleted(completion, result, url)
            }
        }
    }

    override fun load(url: String, imageView: ImageView, completion: ImageLoader.Completion) {
        if (xmlCache.containsKey(url)) {
            xmlDrawableLoader.loadDrawableInto(imageView, xmlCache.getValue(url))
            completion.onLoadSucceeded(ImageLoader.DataSource.OTHER, true)
        } else {
            XmlDownloader(baseConfig, mainThreadPost, networkManager, url, workerThreadPost).fetch { result ->
                onLoadCompleted(completion, url, imageView, result)
            }
        }
    }

    override fun load(resource: Int, imageView: ImageView) {
        throw IllegalStateException("Do not use for this class that support only distancified vector drawable")
    }
    override fun load(drawable: Drawable?, imageView: ImageView) {
        throw IllegalStateException("Do not use for this class that support only distancified vector drawable")
    }


    private fun onCompleted(
        completion: ImageLoader.DrawableCompletion,
        responseString: String?,
        url: String
    ) {
        // A null result from fetchText is the only failure signal. It is reported together with
        // the URL and leaves the cache untouched.
        if (responseString == null) {
            completion.onLoadFailed(IllegalStateException("Cannot download xml vector drawable. url: $url"))
            return
        }
        xmlCache[url] = responseString
        completion.onLoadSucceeded(xmlDrawableLoader.loadDrawable(responseString, null))
    }


    private fun onLoadCompleted(
        completion: ImageLoader.Completion,
        url: String,
        imageView: ImageView,
        responseString: String?
    ) {
        if (responseString == null) {
            completion.onLoadFailed("Cannot download xml vector drawable. url: $url")
            return
        }
        xmlCache[url] = responseString
        xmlDrawableLoader.loadDrawableInto(imageView, responseString)
        completion.onLoadSucceeded(ImageLoader.DataSource.OTHER, true)
    }


    override val implementationName: String
        get() = "internal_sdk_drawable_loader"


    override val implementationVersion: String
        get() = "ds_5.02.03"


    class XmlDownloader(
        private val baseConfig: BaseConfig,
        private val mainThreadPost: ThreadExecutor,
        private val networkManager: RemoteDataSource,
        private val url: String,
        private val workerThreadPost: MainThreadRunner
    ) {

        fun fetch(completion: DownloadCallback) {
            // Only schedules the work: fetch returns at once, and the callback runs later through
            // mainThreadPost after fetchText finishes.
            workerThreadPost.post { download(completion) }
        }

        private fun download(callback: DownloadCallback) {
            val headers = mapOf(
                "User-Agent" to buildUserAgent(),
            )
            val result = networkManager.fetchText(url, headers)
            mainThreadPost.post { callback.onResult(result) }
        }


        /**
         * For example, app ID x with version name 1.2 gives android/x/1.2.
         */
        private fun buildUserAgent(): String = "android/${baseConfig.appId}/${baseConfig.appVersionName}"

        fun interface DownloadCallback {
            fun onResult(result: String?)
        }
    }

    private companion object {
        private const val HANDLER_GROUP = "action_executor_vector_drawable_downloader"
    }
}
