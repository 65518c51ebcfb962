package com.priraren.swipewipe.run

import com.priraren.swipewipe.stubs.server.HostRunner
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLog

/**
 * The start command: starts the app under Robolectric the way Android does and plays the user steps of a
 * plain text file, one a line: `tap <text>`, `touch <x> <y>` (a point of the screenshots, for controls
 * that show no text), `swipe left`, `swipe right`, `back`, `wait <ms>` (`#` starts a comment). Settings: `run.steps` (the steps file), `run.gallery` (a folder of image and video files that
 * fills the MediaStore stand-in), `run.grant` (`false` leaves the declared permissions ungranted and denies
 * the app's requests). HostRunner has the local server program answer for the SDK's servers.
 * It writes a PNG of the screen after the start and after each step, and the app's log (with a line for
 * each other app's screen that the host leaves), to target/run/.
 * Left out of the default test run (pom.xml); run it with
 *   mvn -B verify -Dtest=StartRun -Drun.steps=FILE -Drun.gallery=DIR
 */
@RunWith(HostRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartRun {
    private val out = File("target/run").apply { deleteRecursively(); mkdirs() }

    @Test
    fun run() {
        val steps = File(requireNotNull(System.getProperty("run.steps")) { "give the steps file: -Drun.steps=FILE" })
        val host = AppHost(grant = System.getProperty("run.grant") != "false")
        try {
            host.start(System.getProperty("run.gallery")?.let(::File))
            host.screenshot(out, 0, "start")
            steps.readLines().map { it.substringBefore('#').trim() }.filter { it.isNotEmpty() }.forEachIndexed { i, step ->
                host.perform(step)
                host.settle()
                host.screenshot(out, i + 1, step)
            }
        } finally {
            File(out, "log.txt").writeText(ShadowLog.getLogs().joinToString("\n") { "${it.type} ${it.tag}: ${it.msg}" + (it.throwable?.let { t -> "\n" + t.stackTraceToString() } ?: "") })
        }
    }
}
