package com.ralvalor.sdk

import android.app.Application
import android.os.Looper
import com.priraren.swipewipe.stubs.server.LocalServer
import com.ralvalor.sdk.basekit.BaseConfig
import com.ralvalor.sdk.basekit.device_type.MobileService
import com.ralvalor.sdk.basekit.store_distribution.StoreDistribution
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Starts the local server and points the SDK's shared OkHttp client at it. */
fun startLocalServer(): LocalServer = LocalServer(LocalServer.allRoutes()).start().also { it.installIntoSdk() }

/** A production-build config for GMS on Google Play. */
fun productionConfig(app: Application): BaseConfig =
    BaseConfig.create(app, "gcp-test", "com.priraren.swipewipe", "app-token", MobileService.GMS, StoreDistribution.GOOGLE, false)

/**
 * Runs the main looper, moving Robolectric's clock by [stepMillis] each round, until [condition]
 * holds; background work (handler threads, OkHttp) runs in real time meanwhile.
 */
fun waitUntil(stepMillis: Long = 0, timeoutMillis: Long = 10_000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMillis
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "condition not met in $timeoutMillis ms" }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(stepMillis))
        Thread.sleep(20)
    }
}
