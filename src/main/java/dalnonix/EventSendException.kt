/*
 * Checked failure raised when sending an event, carrying a message and an optional cause.
 */
package dalnonix

class EventSendException(
    message: String,
    cause: Throwable? = null
) : Exception(message, cause)
