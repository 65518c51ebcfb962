/*
 * Maps a dynamic-screen AuthenticationType to the analytics provider used for auth events, with
 * MWM reported as mail.
 */
package galleza

import com.ralvalor.android.sdk.dynamic_screen.main.AuthenticationType

object AuthenticationProviderMapper {
    fun toProvider(authenticationType: AuthenticationType): AnalyticsProviderHolder {
        // Any other authentication type throws IllegalStateException, so callers may pass only the
        // four mapped types.
        return when (authenticationType) {
            AuthenticationType.MWM -> AnalyticsProviderHolder.MAIL
            AuthenticationType.APPLE -> AnalyticsProviderHolder.APPLE
            AuthenticationType.FACEBOOK -> AnalyticsProviderHolder.FACEBOOK
            AuthenticationType.GOOGLE -> AnalyticsProviderHolder.GOOGLE
            else -> throw IllegalStateException("AuthenticationType not supported: $authenticationType")
        }
    }
}
