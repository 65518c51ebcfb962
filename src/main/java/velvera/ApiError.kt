/*
 * Failed AccountResult that holds the service's error kind and message.
 */
package velvera

data class ApiError<T>(
    override val status: AccountStatus,
    val kind: String,
    val message: String
) : AccountResult<T>(status) {

    override fun toString(): String {
        return "Error(status=$status, kind=$kind, message=$message)"
    }

    companion object {
        /**
         * Used when the service's own kind cannot be read.
         */
        const val DEFAULT_KIND = "unknown"
    }
}
