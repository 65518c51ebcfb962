package com.priraren.swipewipe.run

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.WindowManagerGlobal
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.test.core.app.ApplicationProvider
import com.priraren.swipewipe.stubs.server.HostRunner
import com.priraren.swipewipe.stubs.server.MediaStoreStandIn
import java.io.File
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLog

/**
 * The start command: starts the app under Robolectric the way Android does and plays the user steps of a
 * plain text file, one a line: `tap <text>`, `swipe left`, `swipe right`, `back`, `wait <ms>` (`#` starts
 * a comment). Settings: `run.steps` (the steps file), `run.gallery` (a folder of image and video files that
 * fills the MediaStore stand-in), `run.grant` (`false` leaves the declared permissions ungranted).
 * It writes a PNG of the screen after the start and after each step, and the app's log, to target/run/.
 * Left out of the default test run (pom.xml); run it with
 *   mvn -B verify -Dtest=StartRun -Drun.steps=FILE -Drun.gallery=DIR
 */
@RunWith(HostRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartRun {
    private val app: Application by lazy { ApplicationProvider.getApplicationContext() }
    private val out = File("target/run").apply { deleteRecursively(); mkdirs() }
    private val activities = mutableListOf<ActivityController<out Activity>>()
    private val main = shadowOf(Looper.getMainLooper())

    @Test
    fun run() {
        val steps = File(requireNotNull(System.getProperty("run.steps")) { "give the steps file: -Drun.steps=FILE" })
        try {
            MediaStoreStandIn.install(System.getProperty("run.gallery")?.let(::File))
            val info = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS)
            if (System.getProperty("run.grant") != "false") shadowOf(app).grantPermissions(*info.requestedPermissions.orEmpty())
            launch(requireNotNull(app.packageManager.getLaunchIntentForPackage(app.packageName)) { "the manifest declares no launcher" })
            settle()
            screenshot(0, "start")
            steps.readLines().map { it.substringBefore('#').trim() }.filter { it.isNotEmpty() }.forEachIndexed { i, step ->
                perform(step)
                settle()
                screenshot(i + 1, step)
            }
        } finally {
            File(out, "log.txt").writeText(ShadowLog.getLogs().joinToString("\n") { "${it.type} ${it.tag}: ${it.msg}" + (it.throwable?.let { t -> "\n" + t.stackTraceToString() } ?: "") })
        }
    }

    private fun perform(step: String) {
        val (verb, arg) = step.split(' ', limit = 2).let { it[0] to it.getOrElse(1) { "" } }
        when (verb) {
            "tap" -> tap(arg)
            "swipe" -> swipe(if (arg == "left") -1 else 1)
            "back" -> activities.last().get().onBackPressed()
            "wait" -> main.idleFor(Duration.ofMillis(arg.toLong()))
            else -> error("unknown step: $step")
        }
    }

    /** Starts what the app started and drops what it finished, as Android would. */
    private fun settle() {
        main.idle()
        while (true) {
            shadowOf(app).nextStartedActivity?.let(::launch) ?: break
            main.idle()
        }
        activities.filter { it.get().isFinishing }.forEach { it.pause().stop().destroy(); activities.remove(it) }
        main.idle()
    }

    private fun launch(intent: Intent) {
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(requireNotNull(intent.component).className) as Class<Activity>
        activities.lastOrNull()?.pause()
        activities += Robolectric.buildActivity(type, intent).setup()
    }

    /** The app's windows, bottom first (the activity's, then dialogs). */
    private fun windows(): List<View> = WindowManagerGlobal.getInstance().let { g -> g.viewRootNames.mapNotNull { g.getRootView(it) } }
        .filter { it.isShown }

    private fun tap(text: String) {
        val (window, bounds) = windows().reversed().firstNotNullOfOrNull { w -> find(w, text)?.let { w to it } }
            ?: error("no text \"$text\" on the screen")
        touch(window, listOf(bounds.exactCenterX() to bounds.exactCenterY()))
    }

    /** The on-screen bounds (in the window) of a View or a Compose node showing [text]. */
    private fun find(view: View, text: String): Rect? {
        if (view is ViewRootForTest) {
            val node = view.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true).firstOrNull { n ->
                n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == text } ||
                    n.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty().contains(text)
            } ?: return null
            val r = node.boundsInWindow
            return Rect(r.left.toInt(), r.top.toInt(), r.right.toInt(), r.bottom.toInt())
        }
        if (view is android.widget.TextView && view.text.toString() == text) {
            return Rect().also { view.getGlobalVisibleRect(it) }
        }
        if (view is android.view.ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), text)?.let { return it }
        return null
    }

    private fun swipe(direction: Int) {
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

    private fun screenshot(index: Int, step: String) {
        val layers = windows()
        val base = layers.firstOrNull() ?: return
        val bitmap = Bitmap.createBitmap(base.width.coerceAtLeast(1), base.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        layers.forEach { v ->
            canvas.save()
            canvas.translate((base.width - v.width) / 2f, (base.height - v.height) / 2f)
            v.draw(canvas)
            canvas.restore()
        }
        val name = "%02d-%s.png".format(index, step.replace(Regex("[^A-Za-z0-9]+"), "_").trim('_'))
        File(out, name).outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
