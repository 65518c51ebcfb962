package galleza

/** The kind of account operation an authentication event reports: a login or a registration. */
enum class AuthEventType {
    LOGIN,
    REGISTER,
}
