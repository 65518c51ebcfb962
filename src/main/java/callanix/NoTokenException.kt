package callanix

/**
 * Exception thrown if no token is available
 */
internal class NoTokenException : BackendException {
    /**
     * Extends BackendException, so catching BackendException also catches it.
     */
    constructor() : super(message = "No token", cause = null)
    constructor(message: String, cause: Throwable?) : super(message, cause)
}
