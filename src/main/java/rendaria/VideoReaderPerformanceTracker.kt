/*
 * Reports video loads from a DynamicScreenVideoReaderView to the asset performance tracker by
 * installing a PrepareListener on the view. One uuid is drawn per trackVideoPerformance call and
 * shared by every callback of that listener. The start time lives in the listener and is reset
 * whenever the one-argument a() callback brings a non-null url. Loaded and failed events report
 * elapsed milliseconds against that start time, under a fixed loader name and version.
 */
package rendaria

import com.ralvalor.android.sdk.dynamic_screen.action.TrackDistantAssetVideoPerformanceAction
import com.ralvalor.android.sdk.dynamic_screen.main.ImageLoader
import com.ralvalor.android.sdk.dynamic_screen.view.DynamicScreenVideoReaderView.PrepareListener
import rendaria.DistantAssetPerformanceTrackingManager.LoaderInfo
import org.json.JSONObject

internal class VideoReaderPerformanceTracker(
  private val performanceTracker: DistantAssetPerformanceTrackingManager,
  private val pageContainerUuid: String,
    private val timeManager: Clock,
    private val uuidManager: KeyProvider
) {

  private val loaderInfo = LoaderInfo("dynamic_screen_video_reader_view", "5.02.03")

  fun trackVideoPerformance(action: TrackDistantAssetVideoPerformanceAction) {
    val videoReaderView = action.videoReaderView
    // Views shown in the layout editor get no listener, so no uuid is drawn for them.
    if (videoReaderView.isInEditMode) return
    val uuid = uuidManager.key
    val listener = createPrepareListener(uuid)
    videoReaderView.setPrepareListener(listener)
  }

  private fun createPrepareListener(uuid: String): PrepareListener {
    return object: PrepareListener {
      /**
       * Starts at -1 and is overwritten only by the one-argument a() with a non-null url. b() and
       * the three-argument a() read whatever value it holds.
       */
      private var startTime = -1L
      override fun a(assetUrl: String?) {
        if (isNonNull(assetUrl)) {
          startTime = timeManager.now()
          trackStarted(assetUrl!!, uuid)
        }
      }

      override fun b(assetUrl: String?) {
        if (isNonNull(assetUrl)) {
          trackLoaded(assetUrl!!, uuid, startTime)
        }
      }

      override fun a(assetUrl: String?, what: Int, extra: Int) {
        if (isNonNull(assetUrl)) {
          val errorReason = JSONObject()
          val details = JSONObject()
          details.put("what", what)
          details.put("extra", extra)
          errorReason.put("android_exo_player_details", details)
          // what and extra are stored as a nested object and also as its string form under
          // error_reason. For example, what 1 and extra -1004 give {"what":1,"extra":-1004} in
          // both places.
          errorReason.put("error_reason", details.toString())
          trackFailed(assetUrl!!, uuid, startTime, errorReason)
        }
      }
    }
  }

  private fun isNonNull(str: String?): Boolean {
    return str != null
  }

  /**
   * Elapsed time is measured when the callback runs, as now minus the start time the listener
   * recorded.
   */
  private fun trackFailed(assetUrl: String, uuid: String, startTime: Long, errorReason: JSONObject) {
    performanceTracker.trackAssetFailed(assetUrl, pageContainerUuid, uuid, errorReason, timeManager.now() - startTime, loaderInfo)
  }

  private fun trackLoaded(assetUrl: String, uuid: String, startTime: Long) {
    performanceTracker.trackAssetLoaded(assetUrl, pageContainerUuid, uuid, timeManager.now() - startTime, ImageLoader.DataSource.OTHER, loaderInfo)
  }

  private fun trackStarted(assetUrl: String, uuid: String) {
    performanceTracker.trackAssetStarted(assetUrl, pageContainerUuid, uuid, loaderInfo)
  }

}
