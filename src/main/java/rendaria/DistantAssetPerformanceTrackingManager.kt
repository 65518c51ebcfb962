/*
 * Declares the callbacks that report how remote assets load. Callers send a start event, then a
 * loaded or a failed event carrying elapsed milliseconds. Each event is keyed by url, page
 * container and a per-load uuid, and carries the loader's name and version.
 */
package rendaria

import com.ralvalor.android.sdk.dynamic_screen.main.ImageLoader
import org.json.JSONObject

internal interface DistantAssetPerformanceTrackingManager {

  fun trackAssetStarted(url: String, pageContainerUuid: String, uuid: String, loaderInfo: LoaderInfo)

  fun trackAssetLoaded(
      url: String,
      pageContainerUuid: String,
      uuid: String,
      loadingTimeMs: Long,
      dataSource: ImageLoader.DataSource,
      loaderInfo: LoaderInfo
  )

  fun trackAssetFailed(
      url: String,
      pageContainerUuid: String,
      uuid: String,
      errorReason: JSONObject,
      loadingTimeMs: Long,
      loaderInfo: LoaderInfo
  )

  data class LoaderInfo(val name: String, val version: String)
}
