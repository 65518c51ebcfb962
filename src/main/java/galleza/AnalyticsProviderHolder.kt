package galleza

/** The sign-in provider named in the payload of an authentication event. */
enum class AnalyticsProviderHolder {
    MAIL,
    APPLE,
    FACEBOOK,
    GOOGLE,
}
