/*
 * Builds the sessions kit: one logger, one background handler and one heartbeat sender are created
 * and shared by a single SessionsKitManagerAndroid. getSessionsManager exposes that manager only
 * through the SessionsKitManager interface. The base configuration's debug flag picks the logger
 * and decides whether heartbeats are also logged.
 */
package com.ralvalor.sdk.sessionskit

import android.os.Handler
import android.os.HandlerThread
import com.ralvalor.sdk.basekit.log.AndroidLogger
import com.ralvalor.sdk.basekit.log.Logger
import com.ralvalor.sdk.basekit.log.SilentLogger
import com.ralvalor.sdk.plumbing.network.NetworkPlumbing
import melvovik.CompositeHeartbeatSender
import melvovik.HeartbeatCallback
import melvovik.HttpHeartbeatSender
import melvovik.LogHeartbeatSender
import melvovik.SessionsKitManagerAndroid

class SessionsKitModule(
    private val sessionsKitConfig: SessionsKitConfig,
) {

    /**
     * Property initializers run top to bottom, and createHeartbeatSender reads sharedLogger. The
     * logger must therefore stay declared above the heartbeat sender, or null would be passed into
     * the senders.
     */
    private val sharedLogger: Logger = createLogger()
    private val sharedWorkerThread = createWorkerHandler()
    private val sharedHeartbeatSender: HeartbeatCallback = createHeartbeatSender()
    private val sessionsKitManager: SessionsKitManagerAndroid = SessionsKitManagerAndroid(
        sessionsKitConfig = sessionsKitConfig,
        heartbeatSender = sharedHeartbeatSender,
        workerHandler = sharedWorkerThread,
        logger = sharedLogger,
    )

    fun getSessionsManager(): SessionsKitManager = sessionsKitManager

    private fun createHeartbeatSender(): HeartbeatCallback {
        val heartbeatSenderBase = HttpHeartbeatSender(
            sessionsKitConfig.baseConfig,
            NetworkPlumbing.sharedOkHttpClient,
            sharedLogger
        )

        return if (sessionsKitConfig.baseConfig.isDebug) {
            // In debug, each heartbeat goes to the logging sender and to the HTTP sender, listed
            // in that order.
            CompositeHeartbeatSender(
                listOf(
                    LogHeartbeatSender(sharedLogger),
                    heartbeatSenderBase
                )
            )
        } else {
            heartbeatSenderBase
        }
    }

    private fun createLogger(): Logger =
        if (sessionsKitConfig.baseConfig.isDebug) {
            AndroidLogger(true)
        } else {
            SilentLogger()
        }

    private fun createWorkerHandler(): Handler {
        // Starts a dedicated thread whose looper backs the handler, so work posted to it runs off
        // the main thread.
        val bgHandlerThread = HandlerThread("sessions-thread")
        bgHandlerThread.start()
        return Handler(bgHandlerThread.looper)
    }
}
