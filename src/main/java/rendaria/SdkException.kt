/*
 * Exception for SDK failures, carrying a message and an optional cause.
 */
package rendaria

class SdkException(
    message: String,
    e: Throwable? = null,
) : Exception(message, e)
