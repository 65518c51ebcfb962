/*
 * Exception type with a required message and an optional cause, open for subclassing.
 */
package rendaria

internal open class DynamicScreenException(message: String, cause: Throwable? = null) :
        Exception(message, cause)
