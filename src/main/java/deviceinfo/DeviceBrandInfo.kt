/*
 * Holds the manufacturer, the UI-mode device category and the model name.
 */
package deviceinfo

internal data class DeviceBrandInfo(
    val manufacturer: String,
    val device: String,
    val model: String,
)
