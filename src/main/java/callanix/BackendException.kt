package callanix

/** Failure of a backend call, with the HTTP status code when known. */
open class BackendException(
    message: String,
    cause: Throwable? = null,
    val statusCode: Int? = null,
) : Exception(message, cause)
