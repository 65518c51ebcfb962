package callanix

import java.io.IOException

/** Failure of a backend call, with the HTTP status code when known. */
open class BackendException(
    message: String,
    cause: IOException? = null,
    val statusCode: Int? = null,
) : Exception(message, cause)
