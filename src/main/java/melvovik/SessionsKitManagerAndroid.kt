/*
 * Creates the foreground emitter and coordinator once at construction. Custom emitters are created
 * on demand, one per session kind. All emitters share the config's timing, the worker handler, the
 * logger and the sender.
 */
package melvovik

import android.os.Handler
import com.ralvalor.sdk.basekit.log.Logger
import com.ralvalor.sdk.sessionskit.SessionsKitConfig
import com.ralvalor.sdk.sessionskit.SessionsKitManager

class SessionsKitManagerAndroid(
    val sessionsKitConfig: SessionsKitConfig,
    val heartbeatSender: HeartbeatCallback,
    val workerHandler: Handler,
    val logger: Logger
) : SessionsKitManager {

    init {
        val foregroundEmitter = AndroidHeartbeatEmitter(
            sessionsKitConfig.frequencyInMillis,
            sessionsKitConfig.deathDelayInMillis,
            workerHandler,
            logger,
            ForegroundSessionType,
        )

        // The result is not kept. It stays reachable through the Application's lifecycle
        // callbacks.
        HeartbeatCoordinator(
            app = sessionsKitConfig.baseConfig.app,
            heartbeatSender = heartbeatSender,
            heartbeatEmitter = foregroundEmitter,
        )
    }

    /**
     * Keyed by session kind and guarded by its own monitor in both startEmitter and stopEmitter.
     */
    val registrations = LinkedHashMap<String, EmitterRegistration>()

    override fun startEmitter(sessionKind: String) = synchronized(registrations) {
        // A repeated start for the same kind reuses the existing registration. Its start posts a
        // beat again, and addListener ignores the duplicate listener.
        val registration = registrations.getOrPut(sessionKind) {
            EmitterRegistration(
                heartbeatEmitter = AndroidHeartbeatEmitter(
                    sessionsKitConfig.frequencyInMillis,
                    sessionsKitConfig.deathDelayInMillis,
                    workerHandler,
                    logger,
                    CustomSessionType(sessionKind)
                ),
                heartbeatSender = heartbeatSender,
            )
        }
        registration.start()
    }

    override fun stopEmitter(sessionKind: String): Unit = synchronized(registrations) {
        // An unknown kind does nothing. A later start for the same kind builds a fresh emitter,
        // while the old one's mark-dying may still be pending on the handler.
        registrations.remove(sessionKind)?.stop()
    }
}
