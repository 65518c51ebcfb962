/*
 * Gathers the device's hardware, OS, screen, locale, memory, storage and night-mode settings into
 * a flat JSON object whose values are all strings. Each group is read into a small data class and
 * then copied under fixed snake_case keys. Every call reads the current system state again.
 */
package deviceinfo

import android.app.ActivityManager
import android.app.Application
import android.app.UiModeManager
import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build
import android.os.Environment
import android.os.StatFs

import com.ralvalor.sdk.eventkit.R

import java.math.BigDecimal
import java.math.RoundingMode
import java.util.Locale
import java.util.TimeZone

import org.json.JSONObject

class DeviceInfoCollector(private val application: Application) {
    companion object

    public fun collectDeviceInfo(): JSONObject {
        var brand: DeviceBrandInfo = DeviceBrandInfo(
            manufacturer = Build.MANUFACTURER,
            device =
            when (
                (application.getSystemService(Context.UI_MODE_SERVICE) as UiModeManager).currentModeType) {
                Configuration.UI_MODE_TYPE_NORMAL -> "mobile"
                Configuration.UI_MODE_TYPE_DESK -> "desk"
                Configuration.UI_MODE_TYPE_CAR -> "car"
                Configuration.UI_MODE_TYPE_TELEVISION -> "television"
                Configuration.UI_MODE_TYPE_APPLIANCE -> "appliance"
                Configuration.UI_MODE_TYPE_WATCH -> "watch"
                Configuration.UI_MODE_TYPE_VR_HEADSET -> "vr"
                else -> "unknown"
            },
            model = Build.MODEL,
        )
        var system: SDKInfos = SDKInfos(
            sdkInt = Build.VERSION.SDK_INT,
            sdkName = Build.VERSION.RELEASE,
        )
        var screen: ScreenInfo = ScreenInfo(
            height = application.resources.displayMetrics.heightPixels,
            width = application.resources.displayMetrics.widthPixels,
            smallestWidth = application.resources.getString(R.string.event_kit_smallest_width)
        )
        var countryTime: CountryTimeInfo = CountryTimeInfo(
            country = Locale.getDefault().country,
            language = Locale.getDefault().toString(),
            timeZone = TimeZone.getDefault().id
        )
        var memoryDisk: MemoryDiskInfo = MemoryDiskInfo(
            memory = BigDecimal(
                (((application.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).run {
                    val memoryInfo = ActivityManager.MemoryInfo()
                    getMemoryInfo(memoryInfo)
                    // The Int divisor 1073741824 fits in Int, and the division is done in Double;
                    // for example, 6000000000 bytes gives about 5.5879.
                    memoryInfo.totalMem.toDouble() / (1024 * 1024 * 1024)
                }.toString())))
                .setScale(2, RoundingMode.UP)
                .toDouble(),
            diskSpace = BigDecimal(
                (
                        StatFs(Environment.getDataDirectory().absolutePath)
                            .totalBytes.toDouble() / (1024 * 1024 * 1024)
                        ).toString()
            )
                .setScale(2, RoundingMode.UP)
                .toDouble()
        )

        var theme: String =
            when (Resources.getSystem().configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) { // Get current mode
                Configuration.UI_MODE_NIGHT_NO -> "light"
                Configuration.UI_MODE_NIGHT_YES -> "dark"
                else -> "unknown"
            }

        return JSONObject().apply {
            put("manufacturer", brand.manufacturer)
            put("device_model", brand.model)
            put("device_category", brand.device)

            // The value is the release string prefixed with Android, and system_version carries
            // the API level as a string.
            put("system_name", "Android ${system.sdkName}")
            put("system_version", system.sdkInt.toString())

            put("screen_width", screen.width.toString())
            put("screen_height", screen.height.toString())
            put("screen_density", screen.smallestWidth)

            put("country", countryTime.country)
            put("language", countryTime.language)
            put("timezone", countryTime.timeZone)

            put("memory", memoryDisk.memory.toString())
            put("disk_space", memoryDisk.diskSpace.toString())

            put("current_system_theme", theme)
        }
    }
}
