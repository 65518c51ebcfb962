package rendaria

/**
 * An HTTP request could not be made or was answered with an error status.
 */
class HttpRequestException(message: String, cause: Throwable? = null) : Exception(message, cause)
