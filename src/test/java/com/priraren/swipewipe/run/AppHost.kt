package com.priraren.swipewipe.run

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.os.SystemClock
import android.util.Log
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.WindowManagerGlobal
import androidx.activity.ComponentActivity
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.test.core.app.ApplicationProvider
import com.priraren.swipewipe.stubs.server.MediaStoreStandIn
import java.io.File
import java.time.Duration
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowEnvironment

/**
 * Android's part around the app, under Robolectric, on an ordinary phone's screen: starts the app the way
 * Android does, follows the activities it starts and finishes, answers the system's permission requests and
 * its delete requests (the only IntentSender the app launches) as [grant] says, logs each other app's screen
 * that it leaves, runs frames as a display does, and performs a user's steps: `tap <text>`, `touch <x> <y>`
 * (a point of the screenshots), `swipe left`, `swipe right`, `back`, `wait <ms>`. The start command and the
 * tests of the app start use it.
 */
class AppHost(private val grant: Boolean = true) {
    val app: Application by lazy { ApplicationProvider.getApplicationContext() }
    val activities = mutableListOf<ActivityController<out Activity>>()
    private val main = shadowOf(Looper.getMainLooper())
    private val answered = mutableSetOf<Any>()
    private lateinit var store: MediaStoreStandIn

    /** Mounts the storage and fills its gallery from [gallery], grants the declared permissions unless told not to, and launches the launcher. */
    fun start(gallery: File?) {
        RuntimeEnvironment.setQualifiers("w411dp-h891dp")
        // frames come as the clock moves, as from a display, not at once for each one asked (a popup asks without end)
        ShadowChoreographer.setPaused(true)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        store = MediaStoreStandIn.install(gallery)
        val info = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS)
        if (grant) shadowOf(app).grantPermissions(*info.requestedPermissions.orEmpty())
        launch(requireNotNull(app.packageManager.getLaunchIntentForPackage(app.packageName)) { "the manifest declares no launcher" })
        settle()
    }

    fun perform(step: String) {
        val (verb, arg) = step.split(' ', limit = 2).let { it[0] to it.getOrElse(1) { "" } }
        when (verb) {
            "tap" -> tap(arg)
            "touch" -> arg.split(' ').map(String::toFloat).let { (x, y) -> touchAt(x, y) }
            "swipe" -> swipe(if (arg == "left") -1 else 1)
            "back" -> activities.last().get().onBackPressed()
            "wait" -> repeat((arg.toLong() / 100).toInt()) { Thread.sleep(100); settle(); main.idleFor(Duration.ofMillis(100)); frame() }
            else -> error("unknown step: $step")
        }
    }

    /** Starts what the app started, answers its permission and delete requests and drops what it finished, as Android would. */
    fun settle() {
        frames()
        while (true) {
            activities.map { it.get() }.forEach { a ->
                val request = shadowOf(a).lastRequestedPermission
                if (request != null && answered.add(request)) {
                    val results = IntArray(request.requestedPermissions.size) { if (grant) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED }
                    if (grant) shadowOf(app).grantPermissions(*request.requestedPermissions)
                    a.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results)
                    main.idle()
                }
                val delete = shadowOf(a).lastIntentSenderRequest ?: return@forEach
                if (answered.add(delete)) {
                    if (grant) store.grantDeleteRequest()
                    (a as ComponentActivity).activityResultRegistry.dispatchResult(delete.requestCode, if (grant) Activity.RESULT_OK else Activity.RESULT_CANCELED, null)
                    main.idle()
                }
            }
            val intent = shadowOf(app).nextStartedActivity ?: break
            // another app's screen (a browser, the system settings, a share chooser) is not this app's to show
            if (intent.component?.packageName == app.packageName) launch(intent) else Log.i("AppHost", "leaves another app's screen: ${describe(intent)}")
            frames()
        }
        activities.filter { it.get().isFinishing }.forEach { it.pause().stop().destroy(); activities.remove(it) }
        frames()
    }

    /** Runs what is due, then the display's next few frames. */
    private fun frames() {
        main.idle()
        repeat(3) { main.idleFor(Duration.ofMillis(16)) }
    }

    private fun describe(intent: Intent): String = listOfNotNull(intent.action, intent.data, intent.type,
        intent.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java),
        intent.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)?.let { "(${describe(it)})" }).joinToString(" ")

    fun launch(intent: Intent) {
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(requireNotNull(intent.component).className) as Class<Activity>
        activities.lastOrNull()?.pause()
        activities += Robolectric.buildActivity(type, intent).setup()
    }

    /** The display draws a frame of each window (a pager scrolls as it is drawn). */
    private fun frame() {
        val canvas = Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888))
        windows().forEach { it.draw(canvas) }
    }

    /** Lets the app run (background work in real time) until [condition] holds. */
    fun waitFor(timeoutMillis: Long = 20_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMillis
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "not reached in $timeoutMillis ms; on screen: ${activities.map { it.get().javaClass.simpleName }}" }
            perform("wait 100")
        }
    }

    fun shows(text: String): Boolean = windows().any { find(it, text) != null }

    /** The app's windows, bottom first (the activity's, then dialogs). */
    fun windows(): List<View> = WindowManagerGlobal.getInstance().let { g -> g.viewRootNames.mapNotNull { g.getRootView(it) } }
        .filter { it.isShown }

    /** Where [window] stands on the screen, as the window manager places it (a dialog centered, a popup where the app put it). */
    private fun origin(window: View): Pair<Int, Int> {
        val params = window.layoutParams as WindowManager.LayoutParams
        val screen = window.resources.displayMetrics.let { Rect(0, 0, it.widthPixels, it.heightPixels) }
        val at = Rect().also { Gravity.apply(params.gravity, window.width, window.height, screen, params.x, params.y, it, View.LAYOUT_DIRECTION_LTR) }
        return at.left to at.top
    }

    /** A tap at a point of the screenshots, on the topmost window there or one that takes every touch (focusable and modal). */
    fun touchAt(x: Float, y: Float) {
        val window = windows().last { w ->
            val (left, top) = origin(w)
            (w.layoutParams as WindowManager.LayoutParams).flags and (WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL) == 0 ||
                x >= left && y >= top && x < left + w.width && y < top + w.height
        }
        val (left, top) = origin(window)
        touch(window, listOf(x - left to y - top))
    }

    fun tap(text: String) {
        val (window, bounds) = windows().reversed().firstNotNullOfOrNull { w -> find(w, text)?.let { w to it } }
            ?: error("no text \"$text\" on the screen")
        touch(window, listOf(bounds.exactCenterX() to bounds.exactCenterY()))
    }

    /** The on-screen bounds (in the window) of a View or a Compose node showing [text]. */
    fun find(view: View, text: String): Rect? {
        if (view is ViewRootForTest) {
            val node = view.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true).firstOrNull { n ->
                n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == text } ||
                    n.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty().contains(text)
            } ?: return null
            val r = node.boundsInWindow
            return Rect(r.left.toInt(), r.top.toInt(), r.right.toInt(), r.bottom.toInt())
        }
        if (view is android.widget.TextView && view.text.toString() == text) {
            // a page beside the current one of a pager is laid out off the screen, or part on it while it scrolls
            val bounds = Rect()
            if (view.isShown && view.getGlobalVisibleRect(bounds) && bounds.width() == view.width && bounds.height() == view.height) return bounds
        }
        if (view is android.view.ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), text)?.let { return it }
        return null
    }

    fun swipe(direction: Int) {
        val window = windows().last()
        val (w, y) = window.width.toFloat() to window.height / 2f
        touch(window, (0..10).map { w / 2 + direction * it * w * 0.045f to y })
    }

    /** A finger down on the first point, moving through the others, up on the last. */
    private fun touch(window: View, points: List<Pair<Float, Float>>) {
        val down = SystemClock.uptimeMillis()
        points.forEachIndexed { i, (x, y) ->
            val action = when (i) { 0 -> MotionEvent.ACTION_DOWN; points.lastIndex -> MotionEvent.ACTION_UP; else -> MotionEvent.ACTION_MOVE }
            val event = MotionEvent.obtain(down, down + i * 16L, action, x, y, 0)
            window.dispatchTouchEvent(event)
            event.recycle()
            main.idleFor(Duration.ofMillis(16))
        }
        if (points.size == 1) {
            val up = MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, points[0].first, points[0].second, 0)
            window.dispatchTouchEvent(up)
            up.recycle()
        }
    }

    fun screenshot(out: File, index: Int, step: String) {
        val layers = windows()
        val base = layers.firstOrNull() ?: return
        val bitmap = Bitmap.createBitmap(base.width.coerceAtLeast(1), base.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        layers.forEach { v ->
            canvas.save()
            canvas.translate(origin(v).first.toFloat(), origin(v).second.toFloat())
            v.draw(canvas)
            canvas.restore()
        }
        val name = "%02d-%s.png".format(index, step.replace(Regex("[^A-Za-z0-9]+"), "_").trim('_'))
        File(out, name).outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
