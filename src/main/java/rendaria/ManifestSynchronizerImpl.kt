/*
 * Posts the app manifest to the configuration endpoint and stores the response in a file. accept
 * takes the endpoint from the URL provider and asks the manifest manager for a manifest. It then
 * converts the manifest to JSON and logs it at debug level. It builds the request headers from the
 * token, version, mobile services and SDK version providers, and hands everything to the remote
 * data source together with the destination file.
 */
package rendaria

import android.os.Build
import android.util.Log
import com.ralvalor.android.sdk.dynamic_screen.main.MobileServicesDelegate
import java.io.File
import org.json.JSONArray
import org.json.JSONObject

/**
 * Implements the technical part of Dynamic Screen platform synchronization.
 */
internal class ManifestSynchronizerImpl(
    private val urlProvider: AppInfoProvider,
    private val applicationTokenManager: ApplicationTokenManager,
    private val applicationVersionManager: ApplicationVersionManager,
    private val mobileServicesDelegate: MobileServicesDelegate,
    private val appManifestManager: AppManifestManager,
    private val networkManager: RemoteDataSource,
    private val sdkVersionManager: VersionProvider
) : FileConsumer {

    /**
     * Sends the app manifest to the dynamic configuration endpoint and writes the response to [zipFile].
     */
    override fun accept(zipFile: File) {
        val url = urlProvider.getAppVersion()
        val manifest = appManifestManager.createManifest()
        val jsonManifest = buildManifestJson(manifest)
        logManifest(jsonManifest)
        val headers = buildHeaders()
        networkManager.postJsonToFile(url, headers, jsonManifest, zipFile)
    }

    /**
     * Logs a Dynamic Screen manifest to be synchronized
     */
    private fun logManifest(jsonManifest: JSONObject) {
        Log.d(TAG, "------------------------------------")
        Log.d(TAG, "------------------------------------")
        Log.d(TAG, "DYNAMIC SCREEN SYNCHRONIZATION START")
        Log.d(TAG, "Here is the App Manifest:")
        // toString(4) pretty-prints the manifest with an indent of four spaces, so nested
        // placements are readable in the log.
        Log.d(TAG, jsonManifest.toString(4))
        Log.d(TAG, "------------------------------------")
        Log.d(TAG, "------------------------------------")
    }

    /**
     * Builds a [JSONObject] containing a manifest describing the device features.
     *
     * @param manifest A Dynamic Screen app manifest.
     */
    private fun buildManifestJson(manifest: AppManifest): JSONObject {
        // Each placement key maps to a JSON array of its requirement strings, in the set's
        // iteration order.
        val placements = JSONObject().apply {
            for ((key, value) in manifest.placementKeyToRequirements) {
                put(key, value.toJsonArray())
            }
        }

        return JSONObject().apply {
            put("app_version", manifest.appVersionName)
            put("ds_sdk_version", manifest.dsSdkVersion)
            put("installation_id", manifest.installationId)
            put("locale", manifest.qualifierLocale)
            put("qualifier_screen_size_category", manifest.qualifierScreenSizeCategory)
            put("placement_key_to_requirements", placements)
            put("capabilities", manifest.capabilities.toJsonArray())
        }
    }

    /**
     * A new map is built on each call, so the headers carry whatever token and version the
     * providers return at that moment.
     */
    private fun buildHeaders(): Map<String, String> = HashMap<String, String>().apply {
        put("X-App-Token", applicationTokenManager.getToken())
        put("X-App-Version", applicationVersionManager.getVersionName())
        when (mobileServicesDelegate.mobileServices) {
            MobileServicesDelegate.MobileServices.HMS -> put("X-Device-Type", "hms")
            MobileServicesDelegate.MobileServices.OTHER -> put("X-Device-Type", "android")
        }
        put("X-Device-Family", "android")
        // The model is sanitised because HTTP header values cannot hold control or non-ASCII
        // characters; for example, Tab S² becomes Tab S2, and an é in a model name is dropped.
        put("X-Device-Name", sanitizeDeviceName(Build.MODEL))
        put("X-Sdk-Version", sdkVersionManager.getVersion())
    }

    companion object SynchronizerHelpers {

        private const val TAG = "DS Synchronization"

        /**
         * Adds the set's elements in iteration order; an empty set gives an empty array.
         */
        private fun Set<String>.toJsonArray(): JSONArray = JSONArray().apply {
            for (value in this@toJsonArray) {
                put(value)
            }
        }

        /**
         * Cleans up a device model name for the HTTP header building:
         * replaces "²" with "2" and keeps only tabs and printable ASCII characters.
         */
        fun sanitizeDeviceName(deviceModel: String?) = deviceModel?.replace("²", "2")
            ?.filter { it.code > 31 || it == '\t' }
            ?.filter { it.code < 127 }
            ?: "no_android_device_name_because_null_build_dot_model"
    }
}
