/*
 * Defines a logger with debug and error levels, plus one forward target that receives messages as
 * well. Wrapper sends each message to its fixed list first and to its target last. The shared
 * forwarder logs nothing by itself, so it stays silent until setLedgerLoggerToForward gives it a
 * target.
 */
package com.ralvalor.sdk.ledger

interface LedgerLogger {
    fun logD(message: String)
    /**
     * exception defaults to null, so an error can be logged with a message alone.
     */
    fun logE(message: String, exception: Exception? = null)
    fun setLedgerLoggerToForward(logger: LedgerLogger)

    // Dispatches each message to all wrapped loggers, then to the forward target
    class Wrapper(
        private val loggers: List<LedgerLogger>
    ) : LedgerLogger {
        // Null until set, and each later call replaces the target rather than adding another one.
        private var loggerToForward: LedgerLogger? = null

        override fun logD(message: String) {
            loggers.forEach { it?.logD(message) }
            loggerToForward?.logD(message)
        }

        override fun logE(
            message: String,
            exception: Exception?
        ) {
            loggers.forEach { it?.logE(message, exception) }
            loggerToForward?.logE(message, exception)
        }

        override fun setLedgerLoggerToForward(logger: LedgerLogger) {
            loggerToForward = logger
        }
    }

    companion object {
        // Passes messages on to the logger set through setLedgerLoggerToForward, if any
        @JvmStatic
        val forwarder: LedgerLogger = object : LedgerLogger {
            // One instance backs forwarder, so a single call to setLedgerLoggerToForward redirects
            // every caller that uses it.
            private var loggerToForward: LedgerLogger? = null

            override fun logD(message: String) {
                loggerToForward?.logD(message)
            }

            override fun logE(
                message: String,
                exception: Exception?
            ) {
                loggerToForward?.logE(message, exception)
            }

            override fun setLedgerLoggerToForward(logger: LedgerLogger) {
                loggerToForward = logger
            }
        }
    }
}
