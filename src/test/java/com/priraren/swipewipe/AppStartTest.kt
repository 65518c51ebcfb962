package com.priraren.swipewipe

import android.app.AlertDialog
import com.priraren.swipewipe.run.AppHost
import com.priraren.swipewipe.stubs.server.HostRunner
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlertDialog

/** The user goes through the two pages of the onboarding (the local server's configuration), a second on each. */
internal fun completeTheOnboarding(host: AppHost) {
    host.waitFor { host.shows("Next") }
    host.perform("wait 1000")
    host.perform("tap Next")
    host.waitFor { host.shows("Start") }
    host.perform("wait 1000")
    host.perform("tap Start")
}

/** The app's own start, as Android runs it, through the onboarding to the month list, a month's swipes and its delete. */
@RunWith(HostRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the display draws its frames
class AppStartTest {
    @Test
    fun aStartOnAGalleryOfThreeMonthsReachesTheMonthListAndDeletesWhatAMonthsSwipesChose() {
        val host = AppHost()
        // two photos in each of the last three months
        val folder = File(host.app.filesDir, "gallery").apply { mkdirs() }
        val titles = (1..3).map { back ->
            val day = Calendar.getInstance().apply { add(Calendar.MONTH, -back); set(Calendar.DAY_OF_MONTH, 10) }
            repeat(2) { File(folder, "m$back-$it.jpg").apply { writeBytes(ByteArray(10)); setLastModified(day.timeInMillis + it * 60_000) } }
            SimpleDateFormat("MMM '\u2018'yy").format(day.time).uppercase()
        }
        host.start(folder)
        completeTheOnboarding(host)
        host.waitFor { host.activities.last().get() is MainActivity && titles.all(host::shows) }
        // the last month: one photo deleted, one kept, then the review's delete, which the system allows
        host.perform("tap ${titles[0]}")
        host.waitFor { host.shows("DELETE") }
        listOf("swipe left", "wait 1000", "swipe right").forEach(host::perform)
        host.waitFor { host.shows("delete 1") }
        host.perform("tap delete 1")
        host.waitFor { host.shows("success.") }
        assertEquals(1, folder.list()!!.count { it.startsWith("m1-") })
    }
}

/** A start as a new process of the app (a class of its own: Mwm's state stays with its process). */
@RunWith(HostRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the display draws its frames
class AppStartWithoutPermissionTest {
    @Test
    fun aStartWithTheMediaPermissionDeniedShowsThePermissionDialog() {
        val host = AppHost(grant = false)
        host.start(null)
        completeTheOnboarding(host)
        host.waitFor { host.shows("Continue") }
        host.perform("tap Continue")
        host.settle()
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        assertTrue(host.activities.last().get() is SplashActivity)
    }
}
