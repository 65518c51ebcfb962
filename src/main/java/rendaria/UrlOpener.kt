package rendaria

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.util.Log

/**
 * Opens a URL of a screen in the app that handles it (usually the browser).
 */
object UrlOpener {

    @JvmStatic
    fun open(activity: Activity, url: String) {
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: ActivityNotFoundException) {
            Log.w("DynamicScreen", "No application can open $url", e)
        }
    }
}
