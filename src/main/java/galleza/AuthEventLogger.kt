/*
 * Logs a login or registration event through the EventLogger. The event name is paired with a
 * small JSON string naming the provider and whether the attempt succeeded. The logger is checked
 * for null once, at construction.
 */
package galleza

import com.ralvalor.sdk.basekit.Precondition
import com.ralvalor.sdk.eventkit.EventLogger

internal class AuthEventLogger(val logger: EventLogger) {

    init {
        Precondition.checkNotNull(logger)
    }

    fun logAuthEvent(
            type: AuthEventType, provider: AnalyticsProviderHolder,
            success: Boolean) {

        val event = when (type) {
            AuthEventType.LOGIN -> "user_login"
            AuthEventType.REGISTER -> "user_register"
        }

        // The flag goes into the JSON as a quoted string. For example, a failed Google login logs
        // user_login with {"provider":"google","success":"false"}.
        val successStr = if (success) "true" else "false"
        val eventData = when (provider) {
            AnalyticsProviderHolder.MAIL -> "{\"provider\":\"mail\",\"success\":\"$successStr\"}"
            AnalyticsProviderHolder.APPLE -> "{\"provider\":\"apple\",\"success\":\"$successStr\"}"
            AnalyticsProviderHolder.FACEBOOK -> "{\"provider\":\"facebook\",\"success\":\"$successStr\"}"
            AnalyticsProviderHolder.GOOGLE -> "{\"provider\":\"google\",\"success\":\"$successStr\"}"
        }
        logger.logEvent(event, eventData)
    }
}
