// The dynamic-screen servers (rendaria's ServerUrlProvider): {staging.,}config-host.example answers
// the manifest POSTed to /dynamic-configuration with a ZIP of the configuration files in
// stubs/dynamic_configuration and keeps the reports POSTed to /performance-tracking;
// {staging.,}tracking-host.example keeps the events POSTed to /event.
package com.priraren.swipewipe.stubs.server

import okhttp3.mockwebserver.MockResponse
import okio.Buffer
import org.json.JSONArray
import org.json.JSONObject
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

object DynamicScreenServer {
    /** The folder of the configuration files that the ZIP holds. */
    var configurationFolder = File("stubs/dynamic_configuration")

    /** Every manifest received, oldest first. */
    val manifests = CopyOnWriteArrayList<JSONObject>()

    /** Every performance-tracking report and every event received, oldest first. */
    val performanceReports = CopyOnWriteArrayList<JSONObject>()
    val events = CopyOnWriteArrayList<JSONObject>()

    fun clear() {
        manifests.clear()
        performanceReports.clear()
        events.clear()
    }

    private fun zipOf(folder: File): ByteArray {
        val bytes = ByteArrayOutputStream()
        ZipOutputStream(bytes).use { zip ->
            folder.listFiles()!!.filter { it.isFile }.sortedBy { it.name }.forEach { file ->
                zip.putNextEntry(ZipEntry(file.name))
                zip.write(file.readBytes())
                zip.closeEntry()
            }
        }
        return bytes.toByteArray()
    }

    private fun storeArray(call: Call, into: MutableList<JSONObject>): MockResponse {
        require(call.request.method == "POST") { "POST expected" }
        require(call.header("X-App-Token") != null) { "no X-App-Token" }
        val items = JSONArray(call.body)
        val received = (0 until items.length()).map { items.getJSONObject(it) }
        into.addAll(received)
        return LocalServer.json(JSONObject().put("received", received.size))
    }

    val routes = listOf(
        Route("config-host.example", "/dynamic-configuration") { call ->
            require(call.request.method == "POST") { "POST expected" }
            require(call.header("X-App-Token") != null) { "no X-App-Token" }
            val manifest = call.json()
            require(manifest.has("installation_id") && manifest.has("placement_key_to_requirements")) {
                "manifest lacks installation_id or placement_key_to_requirements"
            }
            manifests += manifest
            MockResponse().setResponseCode(200).setHeader("Content-Type", "application/zip")
                .setBody(Buffer().write(zipOf(configurationFolder)))
        },
        Route("config-host.example", "/performance-tracking") { call -> storeArray(call, performanceReports) },
        Route("tracking-host.example", "/event") { call -> storeArray(call, events) },
    )
}
