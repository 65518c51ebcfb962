/*
 * Turns each heartbeat into an empty POST with app, device and SDK headers. It hands the request
 * to OkHttp asynchronously, so onHeartbeat returns without waiting for the response.
 */
package melvovik

import android.os.Build
import com.ralvalor.sdk.basekit.BaseConfig
import com.ralvalor.sdk.basekit.log.Logger
import com.ralvalor.sdk.sessionskit.R
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

class HttpHeartbeatSender(
    val baseConfig: BaseConfig,
    val okHttpClient: OkHttpClient,
    val logger: Logger
) : HeartbeatCallback {


    override fun onHeartbeat(sessionType: Heartbeat) {

        // A debug build sends to the staging host.
        val baseUrl = when (baseConfig.isDebug) {
            true -> "https://staging.service.example"
            false -> "https://service.example"
        }

        // Foreground sessions hit /ping, and custom sessions add their kind as an extra segment,
        // so kind "video" gives /ping/video. The when has no else branch, so it compiles only if
        // these two types cover every Heartbeat.
        val resourceUrl = when (sessionType) {
            is ForegroundSessionType -> "$baseUrl/ping"
            is CustomSessionType -> "$baseUrl/ping/${sessionType.kind}"
        }

        val request = Request.Builder().url(resourceUrl)
            .post("".toRequestBody())
            .addHeader(
                "User-Agent",
                "${baseConfig.appId}/${baseConfig.appVersionName} okhttp/4.12.0"
            )
            .addHeader("X-Installation-Id", baseConfig.installationId)
            .addHeader("X-Server-App-Key", baseConfig.appId)
            .addHeader("X-Device-Type", "android")
            .addHeader("X-App-Version", baseConfig.appVersionName)
            .addHeader("X-Sdk-Version", "android-3.01.02")
            .addHeader("X-Os-Name", "Android ${Build.VERSION.RELEASE}")
            .addHeader(
                "X-Screen-Density",
                baseConfig.app.resources.getString(R.string.sessions_kit_screen_density)
            )
            .build()

        // The response, or any failure, goes to the shared callback on OkHttp's dispatcher
        // threads.
        okHttpClient.newCall(request).enqueue(callback)

    }

    /**
     * Initialized during construction, so it is set before any heartbeat can reach onHeartbeat.
     * One instance serves every request.
     */
    val callback = HttpCallback(this)
}
