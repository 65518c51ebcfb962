package velvera

/**
 * The outcome of an account service call, read from its HTTP status code. The error mappings of
 * UserImpl pair it with the error kind of the answer.
 */
enum class AccountStatus {
    SUCCESS,
    BAD_REQUEST,
    UNAUTHORIZED,
    NOT_FOUND,
    NOT_ACCEPTABLE,
    CONFLICT,
    GONE,
    LOCKED,
    UNKNOWN;

    companion object {
        fun fromCode(code: Int): AccountStatus =
            when (code) {
                in 200..299 -> SUCCESS
                400 -> BAD_REQUEST
                401 -> UNAUTHORIZED
                404 -> NOT_FOUND
                406 -> NOT_ACCEPTABLE
                409 -> CONFLICT
                410 -> GONE
                423 -> LOCKED
                else -> UNKNOWN
            }
    }
}
