package rendaria

import android.content.res.AssetManager
import org.json.JSONObject
import java.io.File
import java.io.FileOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/**
 * A configuration source made of the app's own assets, for debugging: the folder that the debug
 * parameters name (assetsDynamicConfigurationFolderName) stands for the server's answer. A "post"
 * of the manifest writes that folder into the response file as a ZIP, as the server would; a fetch
 * reads the asset of the folder named like the last segment of the URL.
 */
internal class AssetContentSource(
    private val debugController: DynamicScreenDebugController,
    private val assetManager: AssetManager,
    private val connectivityChecker: ConnectivityChecker
) : RemoteDataSource {

    interface ConnectivityChecker {
        fun isConnected(): Boolean
    }

    private val folderName: String?
        get() = debugController.debugParams.assetsDynamicConfigurationFolderName

    override fun fetchText(url: String, headers: Map<String, String>): String? {
        val folder = folderName ?: return null
        return try {
            assetManager.open("$folder/${url.substringAfterLast('/')}").bufferedReader().use { it.readText() }
        } catch (e: java.io.IOException) {
            null
        }
    }

    override fun isAvailable(): Boolean = connectivityChecker.isConnected()

    override fun postJsonToFile(url: String, headers: Map<String, String>, postData: JSONObject, responseFile: File): Boolean {
        val folder = folderName ?: return false
        return try {
            ZipOutputStream(FileOutputStream(responseFile)).use { zip -> addFolder(zip, folder, "") }
            true
        } catch (e: java.io.IOException) {
            false
        }
    }

    private fun addFolder(zip: ZipOutputStream, assetPath: String, entryPrefix: String) {
        for (name in assetManager.list(assetPath).orEmpty()) {
            val childPath = "$assetPath/$name"
            val children = assetManager.list(childPath).orEmpty()
            if (children.isNotEmpty()) {
                addFolder(zip, childPath, "$entryPrefix$name/")
            } else {
                zip.putNextEntry(ZipEntry("$entryPrefix$name"))
                assetManager.open(childPath).use { it.copyTo(zip) }
                zip.closeEntry()
            }
        }
    }
}
